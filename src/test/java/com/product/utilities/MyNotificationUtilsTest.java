/*
 * Checks MyNotificationUtils through Robolectric's shadow NotificationManager. The ongoing
 * conference notification must carry the ongoing flag and open ConferenceHomeActivity.
 * notifyWithIntent posts under the id it is given with that intent, notifyWithoutIntent adds one
 * more notification, and clear removes a notification by its id.
 */
package com.product.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.product.activities.ChatThreadsActivity;
import com.product.activities.ConferenceHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationUtilsTest {

	@Test
	public void ongoingNotificationOpensConferenceAndOthersStack() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		MyNotificationUtils utils = new MyNotificationUtils(context);

		utils.startOngoingNotification("Conference started");
		Notification ongoing = manager.getNotification(utils.CONFEREN_NOTI_ID);
		// The flags are masked so the check ignores every other bit that is set.
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(ConferenceHomeActivity.class.getName(),
				shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());

		utils.notifyWithIntent("Chat", "Hello", new Intent(context, ChatThreadsActivity.class), 7);
		Notification chat = manager.getNotification(7);
		assertEquals("Hello", chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ChatThreadsActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

		utils.notifyWithoutIntent("News", "Plain");
		// Three notifications means the three calls used three different ids; a reused id would
		// have replaced a notification.
		assertEquals(3, manager.size());
		int immutable = 0; // only the plain notification's empty intent
		for (Notification n : manager.getAllNotifications())
			if (shadowOf(n.contentIntent).isImmutable()) immutable++;
		// Of the three content intents, exactly one may be immutable.
		assertEquals(1, immutable);
		utils.clear(utils.CONFEREN_NOTI_ID);
		assertNull(manager.getNotification(utils.CONFEREN_NOTI_ID));
	}
}
