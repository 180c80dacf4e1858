/*
 * Covers media picking and recording. A file written into the emulated external storage appears in
 * GalleryActivity, and tapping it opens SendMediaFilesActivity for a result. Each result is handed
 * back by hand through receiveResult, because separately built Robolectric activities do not pass
 * results to each other. The same chain, started from the voice page of NewCampaignActivity, feeds
 * an audio file into a campaign upload that is checked on the server. Further checks cover
 * AudioRecordingActivity's submit, cancel and leave-while-recording paths and the video intent's
 * size limit. Native graphics mode lets Bitmap really encode the PNG.
 */
package com.product.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.GalleryUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery -> SendMediaFiles -> path back to the caller; the recorder's cancel and submit, and a video's size limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {

	@Test
	public void confirmedGalleryFileGoesBackToTheCaller() throws Exception {
		// Writes a real 4 by 4 PNG so the gallery has exactly one decodable image to list.
		File image = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png");
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// page(gallery, 0) gives the first tab's view, and its list must come to show exactly the
		// one image.
		RecyclerView images = (RecyclerView) CampaignScreensTest.page(gallery, 0).findViewById(R.id.history_listview);
		TestServer.await(() -> images.getChildCount() == 1);
		images.getChildAt(0).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(gallery).getNextStartedActivityForResult();
		// The confirmation screen is started for a result with request code 200.
		assertEquals(200, confirm.requestCode);

		SendMediaFilesActivity send = Robolectric.buildActivity(SendMediaFilesActivity.class, confirm.intent).setup().get();
		assertEquals(View.VISIBLE, send.findViewById(R.id.img_preview).getVisibility());
		send.findViewById(R.id.btn_send).performClick();
		assertTrue(send.isFinishing());
		// Backing out of the confirmation leaves the gallery open; the confirmed file closes it.
		shadowOf(gallery).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
		assertFalse(gallery.isFinishing());
		// Then the send screen's own result code and intent are forwarded, which closes the
		// gallery with RESULT_OK and the file's absolute path.
		shadowOf(gallery).receiveResult(confirm.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(image.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("path"));
	}

	/** A voice broadcast from a file: the voice tab's "browse" opens the gallery; the audio file picked in its Audio tab is uploaded. */
	@Test
	public void audioPickedInTheGalleryIsSentAsVoiceBroadcast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestServer.start();
		TestServer.loginSeededUser(app);
		// The file's content is arbitrary bytes; later checks use only its presence and its name.
		File tune = new File(Environment.getExternalStorageDirectory(), "Music/tune.mp3");
		tune.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(tune)) {
			out.write(new byte[] { 1, 2, 3, 4 });
		}
		// The extras name one recipient number, leave the hierarchy and group fields empty, and
		// pass the size as the string "1".
		Intent to = new Intent(app, NewCampaignActivity.class).putExtra("hierarchyTo", "").putExtra("mobileNoTo", "9000000011")
				.putExtra("groupsTo", "").putExtra("size", "1");
		NewCampaignActivity a = Robolectric.buildActivity(NewCampaignActivity.class, to).setup().get();
		// Page 2 of the campaign screen is the voice page.
		View voice = CampaignScreensTest.page(a, 2);
		voice.findViewById(R.id.browse_audio_file).performClick();
		ShadowActivity.IntentForResult browse = shadowOf(a).getNextStartedActivityForResult();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, browse.intent).setup().get();
		// Tab 3 is confirmed to be "Audio" before its list is used.
		assertEquals("Audio", ((ViewPager) gallery.findViewById(R.id.viewpager)).getAdapter().getPageTitle(3));
		RecyclerView audio = (RecyclerView) CampaignScreensTest.page(gallery, 3).findViewById(R.id.history_listview);
		TestServer.await(() -> audio.getChildCount() == 1);
		audio.getChildAt(0).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(gallery).getNextStartedActivityForResult();
		SendMediaFilesActivity send = Robolectric.buildActivity(SendMediaFilesActivity.class, confirm.intent).setup().get();
		send.findViewById(R.id.btn_send).performClick();
		// Results are passed back twice: from the send screen to the gallery, then from the
		// gallery to the campaign screen.
		shadowOf(gallery).receiveResult(confirm.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		shadowOf(a).receiveResult(browse.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertEquals(View.VISIBLE, voice.findViewById(R.id.selected_lay).getVisibility());
		voice.findViewById(R.id.btn_submit).performClick();
		TestServer.await(() -> "Your campaign has sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the campaigns back from the test server with the same authentication and expects
		// the upload field and a file name ending in "_tune.mp3". The whole response is the
		// assertion message, so a failure shows it.
		String posted = WebServices.getDataFromServer(app, new Configurations(app).getApi_get_campaign(),
				WebServices.RequestAuthentication(app), true).getData();
		assertTrue(posted, posted.contains("uploadFiles") && posted.contains("_tune.mp3"));
	}

	@Test
	public void recorderReturnsItsPathOnCancelAndAfterARecordingOnSubmit() {
		Intent intent = new Intent().putExtra("path", "/sdcard/.Spear/Audios/AUD_1.mp3");
		AudioRecordingActivity rec = Robolectric.buildActivity(AudioRecordingActivity.class, intent).setup().get();
		// Pressing submit before any recording must not finish the screen.
		rec.findViewById(R.id.submit).performClick();
		assertFalse(rec.isFinishing());
		// The first click starts recording and the second stops it.
		rec.findViewById(R.id.btn_recording).performClick();
		rec.findViewById(R.id.btn_recording).performClick();
		rec.findViewById(R.id.submit).performClick();
		assertTrue(rec.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
		assertEquals("/sdcard/.Spear/Audios/AUD_1.mp3", shadowOf(rec).getResultIntent().getStringExtra("path"));

		AudioRecordingActivity cancel = Robolectric.buildActivity(AudioRecordingActivity.class, intent).setup().get();
		cancel.findViewById(R.id.cancel).performClick();
		// Cancel returns RESULT_CANCELED but still carries the given path.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		assertEquals("/sdcard/.Spear/Audios/AUD_1.mp3", shadowOf(cancel).getResultIntent().getStringExtra("path"));

		// leaving the screen while recording frees the microphone
		ActivityController<AudioRecordingActivity> leave = Robolectric.buildActivity(AudioRecordingActivity.class, intent).setup();
		leave.get().findViewById(R.id.btn_recording).performClick();
		// Reads the private mediaRecorder field while recording, so its state can be checked after
		// the activity is torn down.
		MediaRecorder mic = ReflectionHelpers.getField(leave.get(), "mediaRecorder");
		leave.get().onBackPressed();
		// The lifecycle is driven explicitly after onBackPressed so that the activity's pause,
		// stop and destroy steps actually run.
		leave.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());

		// A video is recorded by the camera app, which reads the size limit as a long.
		final Intent[] camera = new Intent[1];
		// An anonymous Activity overrides startActivityForResult so that recordVideo's intent is
		// captured in the one-element array instead of being launched.
		new GalleryUtilities().recordVideo(new Activity() {
			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				camera[0] = intent;
			}
		});
		// 10 × 1024 × 1024 = 10,485,760 bytes. It is read with getLongExtra, which returns the
		// default 0 if the extra was stored as an int.
		assertEquals(10L * 1024 * 1024, camera[0].getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
	}
}
