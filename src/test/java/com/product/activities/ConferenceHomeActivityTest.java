/*
 * Drives the conference screen end to end against the test server. A pushed conference-start
 * message raises a notification, and its content intent opens ConferenceHomeActivity. The
 * CRService that the screen starts then fills the member list. The test checks mute-all against
 * both the database count and a row's icon, checks that unmute-all with no network only shows a
 * toast, and checks that a pushed member update replaces the list. The service is destroyed in the
 * finally block whether or not an assertion fails.
 */
package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.tables.ConferenceMemberInfoT;
import com.product.services.CRService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConferenceHomeActivityTest {

	/**
	 * Counts the stored conference members whose mute_status is exactly "muted". Because equals is
	 * called on the literal, a null status is simply not counted. Each element is cast to
	 * ConferenceMemberInfoT, so the list must hold only those rows.
	 */
	private static int muted(Context c) {
		int n = 0;
		for (Object o : DBAPI.getInstance(c).getConferenceMembers())
			if ("muted".equals(((ConferenceMemberInfoT) o).getMute_status())) n++;
		return n;
	}

	/** The icon the list shows on a member's mute button. */
	private static int muteIcon(ListView list, int pos) {
		// Builds the row view afresh from the adapter with no recycled view, so it reflects the
		// current data. getCreatedFromResId gives the resource id that the drawable was loaded
		// from.
		ImageView mute = (ImageView) list.getAdapter().getView(pos, null, list).findViewById(R.id.button_mute);
		return shadowOf(mute.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsMembersFromTheServerAndMuteAllChangesThem() throws Exception {
		TestServer.start();
		final Application app = RuntimeEnvironment.getApplication();
		TestServer.loginSeededUser(app);
		// The server pushes the started conference; its ongoing notification opens the screen.
		TestServer.push("type", "conf_create", "conference_id", "1", "mssg", "Weekly review");
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The content intent is read only after notification 1234 exists; before that,
		// getNotification returns null.
		TestServer.await(() -> shadowOf(nm).getNotification(1234) != null);
		final ConferenceHomeActivity a = Robolectric.buildActivity(ConferenceHomeActivity.class,
				shadowOf(shadowOf(nm).getNotification(1234).contentIntent).getSavedIntent()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.conference_list);
		// The list starts empty because nothing has loaded the members yet.
		assertEquals(0, list.getAdapter().getCount());

		// The activity only records the service start during setup. The test builds CRService
		// itself from that intent, with flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CRService.class.getName(), started.getComponent().getClassName());
		ServiceController<CRService> service = Robolectric.buildService(CRService.class, started).create().startCommand(0, 1);
		try {
			TestServer.await(() -> list.getAdapter().getCount() == 5);
			// Of the five members loaded, one is stored as muted, and row 1 shows the mute_inner
			// icon.
			assertEquals(1, muted(app));
			assertEquals(R.drawable.mute_inner, muteIcon(list, 1));

			a.findViewById(R.id.btn_mute_all).performClick();
			// Waits for row 1's icon to change, then expects four muted members rather than five.
			TestServer.await(() -> muteIcon(list, 1) == R.drawable.unmute_inner);
			assertEquals(4, muted(app));

			// A null active network makes the screen see no connection, so unmute-all only shows a
			// toast and the count stays at 4.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			a.findViewById(R.id.btn_unmute_all).performClick();
			TestServer.await(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(4, muted(app));

			// A pushed update replaces the members, as the poll does.
			TestServer.push("type", "conference", "mssg", "{\"header\":{\"Handrisers\":\"0\",\"Unanswered\":\"0\"},"
					+ "\"members\":[{\"contact_name\":\"Asha Rao\",\"mute_status\":\"muted\"}]}");
			// The pushed message lists one member, so the list shrinks from five rows to one.
			TestServer.await(() -> list.getAdapter().getCount() == 1);
		} finally {
			service.destroy();
		}
	}
}
