package com.product.uploaddownloadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.tables.ChatT;
import com.product.services.UploadFiles;
import com.product.utilities.Configurations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void anUploadedFileDownloadsAsTheChatAttachment() throws Exception {
		TestServer.start();
		Application ctx = RuntimeEnvironment.getApplication();
		byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9};
		File photo = new File(ctx.getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), bytes);
		String body = "{\"userId\":\"101\",\"servType\":2,\"postMssg\":\"Photo\",\"mobilenoTo\":\"9000000011\"}";
		new UploadFiles(ctx, "Spear", "Sent", "img", body, photo.getPath(), new Configurations(ctx).getApi_set_campaign()).startUpload();
		List<Intent> sent = shadowOf(ctx).getBroadcastIntents();
		TestServer.await(() -> !sent.isEmpty());
		assertEquals(2, sent.get(0).getIntExtra("status", 0));
		String url = new JSONObject(sent.get(0).getStringExtra("serverResponseMessage")).getJSONArray("Content").getJSONObject(0).getString("filesBody");

		ChatT chat = new ChatT();
		chat.setToId("111");
		chat.setFileBody(url);
		DBAPI.getInstance(ctx).storeChat(chat);
		ChatT stored = (ChatT) DBAPI.getInstance(ctx).getchatConversation("111", "1").get(0);
		RequestInfo request = new RequestInfo(ctx, "" + stored.get_id(), url, "chat");
		request.setNotificationConfig(R.drawable.ic_stat_notification, "Spear", "Downloading", "Done", "Failed", true);
		DownloadService.startDownload(request);
		Robolectric.buildIntentService(DownloadService.class, shadowOf(ctx).getNextStartedService()).create().handleIntent();

		String local = DBAPI.getInstance(ctx).getChatByID("" + stored.get_id()).getFileBody();
		assertArrayEquals(bytes, Files.readAllBytes(new File(local).toPath()));
		assertEquals("com.product.gcm.DISPLAY_CHAT", sent.get(sent.size() - 1).getAction());
	}
}
