/*
 * Checks FilesViewUtils. An audio path plays inside an AlertDialog that its negative button
 * closes. Video, image and document paths each start an ACTION_VIEW activity whose MIME type
 * follows the file's extension.
 */
package com.product.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FilesViewUtilsTest {

	@Test
	public void audioPlaysInADialogAndOtherFilesOpenInTheirViewers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FilesViewUtils viewer = new FilesViewUtils(activity);
		// ShadowMediaPlayer needs media info registered for a data source before the player can
		// use it. Here that is a 4000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.amr"), new ShadowMediaPlayer.MediaInfo(4000, 0));
		viewer.audioPlayer("/sdcard/a.amr");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click queued, so the dismissal has happened
		// before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		viewer.videoPlayer("/sdcard/v.mp4");
		assertOpened(activity, "video/mp4");
		viewer.imageViewerChooser("/sdcard/p.jpg");
		assertOpened(activity, "image/*");
		viewer.documentViewer("/sdcard/d.pdf");
		assertOpened(activity, "application/pdf");
		viewer.documentViewer("/sdcard/d.xlsx");
		// An .xlsx file is opened with the older Excel type, not a separate type of its own.
		assertOpened(activity, "application/vnd.ms-excel");
	}

	private static void assertOpened(Activity activity, String type) {
		// getNextStartedActivity removes the intent it returns, so each call checks the activity
		// started since the previous call.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(type, view.getType());
	}
}
