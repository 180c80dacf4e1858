/*
 * Tests UploadFiles posting a text body with an empty file path, checked only through the status
 * broadcast the upload sends. The first upload goes to the test server's campaign url and must
 * broadcast completed with the server's reply. The second goes to a port where nothing listens and
 * must broadcast an error.
 */
package com.product.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alexbbb.uploadservice.UploadService;
import com.norrorex.spear.TestServer;
import com.product.utilities.Configurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadFilesTest {

	@Test
	public void aTextBodyAloneIsPostedAndBroadcastAsCompleted() throws Exception {
		TestServer.start();
		Application ctx = RuntimeEnvironment.getApplication();
		String body = "{\"userId\":\"101\",\"servType\":2,\"postMssg\":\"Hello\",\"mobilenoTo\":\"9000000011\"}";
		new UploadFiles(ctx, "Spear", "Sent", "sms", body, "", new Configurations(ctx).getApi_set_campaign()).startUpload();

		List<Intent> sent = shadowOf(ctx).getBroadcastIntents();
		// The upload runs on its own thread, so the test waits for a broadcast before it reads
		// one.
		TestServer.await(() -> !sent.isEmpty());
		Intent result = sent.get(0);
		assertEquals(UploadService.getActionBroadcast(), result.getAction());
		// In the upload broadcast, status 2 is completed and status 3 is an error.
		assertEquals(2, result.getIntExtra("status", 0));
		// The upload id starts with the type passed to UploadFiles, here "sms".
		assertTrue(result.getStringExtra("id").startsWith("sms"));
		assertTrue(result.getStringExtra("serverResponseMessage"), result.getStringExtra("serverResponseMessage").contains("\"postMssg\":\"Hello\""));

		// a server that cannot be reached: an error
		new UploadFiles(ctx, "Spear", "Sent", "sms", body, "", "http://127.0.0.1:1/campaigns.php").startUpload();
		// Loopback port 1 refuses the connection. The error arrives as a second broadcast, so the
		// test waits for a size of 2 and reads index 1.
		TestServer.await(() -> sent.size() == 2);
		assertEquals(3, sent.get(1).getIntExtra("status", 0));
	}
}
