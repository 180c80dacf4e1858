/*
 * Round-trip test: uploads a small file to the test server, takes the file url from the upload
 * reply, then runs DownloadService for a chat message and for a campaign. A download that fails
 * because the file is gone or the host cannot be reached must broadcast an error and leave the
 * chat's stored url as it was. A working download must replace that url with a local path holding
 * the same bytes and broadcast the display-chat action. A campaign download records the server url
 * and the local path.
 */
package com.product.uploaddownloadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignFilesPathsT;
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
		// The upload reply lists the stored file under Content[0].filesBody, and that url is the
		// download source.
		String url = new JSONObject(sent.get(0).getStringExtra("serverResponseMessage")).getJSONArray("Content").getJSONObject(0).getString("filesBody");

		ChatT chat = new ChatT();
		chat.setToId("111");
		chat.setFileBody(url);
		DBAPI.getInstance(ctx).storeChat(chat);
		ChatT stored = (ChatT) DBAPI.getInstance(ctx).getchatConversation("111", "1").get(0);
		// The chat row's _id, as a string, is the download id, which DownloadService uses to find
		// the row to update.
		String id = "" + stored.get_id();
		// a file the server no longer has, or a server that cannot be reached: an error, the message keeps its address
		for (String missing : new String[]{url.replace("photo.jpg", "gone.jpg"), "http://127.0.0.1:1/photo.jpg"}) {
			download(ctx, id, missing, "chat");
			// Broadcasts accumulate in the list, so the last one is the result of this download.
			assertEquals(DownloadService.STATUS_ERROR, sent.get(sent.size() - 1).getIntExtra(DownloadService.STATUS, 0));
			assertEquals(url, DBAPI.getInstance(ctx).getChatByID(id).getFileBody());
		}

		download(ctx, id, url, "chat");
		String local = DBAPI.getInstance(ctx).getChatByID(id).getFileBody();
		assertArrayEquals(bytes, Files.readAllBytes(new File(local).toPath()));
		assertEquals("com.product.gcm.DISPLAY_CHAT", sent.get(sent.size() - 1).getAction());

		// a campaign file keeps its local path
		download(ctx, "901", url, "campaign");
		CampaignFilesPathsT path = (CampaignFilesPathsT) DBUtil.getDBUtil(ctx).getAllValuesFromTable("campaign_files_paths", null, new CampaignFilesPathsT()).get(0);
		assertEquals("901", path.getPostUniqueId());
		assertEquals(url, path.getFileServer());
		assertArrayEquals(bytes, Files.readAllBytes(new File(path.getFileLocal()).toPath()));
	}

	/**
	 * startDownload only records a start intent. getNextStartedService takes that intent, and
	 * handleIntent runs it on the test thread, so the download has finished when this method
	 * returns.
	 */
	private static void download(Application ctx, String id, String url, String type) throws Exception {
		RequestInfo request = new RequestInfo(ctx, id, url, type);
		request.setNotificationConfig(R.drawable.ic_stat_notification, "Spear", "Downloading", "Done", "Failed", true);
		DownloadService.startDownload(request);
		Robolectric.buildIntentService(DownloadService.class, shadowOf(ctx).getNextStartedService()).create().handleIntent();
	}
}
