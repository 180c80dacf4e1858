/*
 * Sends two campaigns through FilesServer, one text-only and one with a voice file, then syncs
 * from the server and requests a delivery report. DBAPI reads check that sent rows are stored once
 * and marked as synced, and that the server's report for the voice campaign has its counts.
 */
package com.product.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.tables.CampaignT;
import com.product.model.ResponseStatus;
import com.product.utilities.Configurations;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opendatakit.httpclientandroidlib.HttpStatus;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FilesServerTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		TestServer.loginSeededUser(ctx);
	}

	/**
	 * Builds a campaign as JSON for user 101 with no groups, addressed to the comma-separated
	 * numbers in mobilenoTo.
	 */
	private static String campaign(int servType, String mssg, String mobilenoTo) {
		CampaignT post = new CampaignT();
		post.setUserId("101");
		post.setOwnerId("1");
		post.setPostMssg(mssg);
		post.setServType(servType);
		post.setsType("N");
		post.setGroupsTo("");
		post.setMobilenoTo(mobilenoTo);
		return new Gson().toJson(post);
	}

	@Test
	public void campaignsSendWithAndWithoutAFileThenShowInHistoryWithAReport() throws Exception {
		// Service type 2 with a message and no file path.
		assertEquals(HttpStatus.SC_OK, FilesServer.setCampaignData(ctx, campaign(2, "Stock arrives Friday.", "9000000011, 9000000012"), null));
		File voice = new File(ctx.getCacheDir(), "voice.amr");
		Files.write(voice.toPath(), new byte[]{1, 2, 3});
		// Service type 4 with an empty message and the voice file's path.
		assertEquals(HttpStatus.SC_OK, FilesServer.setCampaignData(ctx, campaign(4, "", "9000000021"), voice.getPath()));

		DBAPI api = DBAPI.getInstance(ctx);
		// With a limit of "1", the newest row is the voice campaign, which stores the local file
		// path as its body.
		CampaignT voiceRow = (CampaignT) api.getPostLogs(null, "1").get(0);
		assertEquals(voice.getPath(), voiceRow.getFilesBody());
		// Both sent campaigns are stored with isSyn = 1.
		assertEquals(2, api.getPostLogs("isSyn =1", "10").size());

		ServiceMethodes.getAllPost(ctx);
		// The two seeded campaigns join the two sent ones; the sent ones are not stored twice.
		assertEquals(4, api.getPostLogs(null, "10").size());
		assertEquals(4, api.getAllPostLogs(null).size());

		// Asks for the report of the voice campaign by the id the server gave it.
		ResponseStatus report = WebServices.getDataFromServer(ctx, new Configurations(ctx).getApi_campaign_report(),
				WebServices.RequestCampaignReport(ctx, voiceRow.getCampaignId()), true);
		assertTrue(report.getMssg(), report.isSucces());
		JSONObject row = new JSONArray(report.getData()).getJSONObject(0);
		// The voice campaign went to one number, which the report counts as unanswered.
		assertEquals("1", row.getString("totalNumbers"));
		assertEquals("1", row.getString("unAnswered"));
	}
}
