/*
 * Tests background tasks that post to the test server, each checked by reading the last request
 * the server recorded for an endpoint. setUp builds a real Activity, because the tasks take one,
 * and logs in the seeded user. The tasks run off the test thread, so each check first waits until
 * the server has recorded the request. The mute test also checks the member row the reply stores.
 */
package com.product.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.norrorex.spear.TestServer;
import com.product.db.DBUtil;
import com.product.db.tables.ChatT;
import com.product.db.tables.ConferenceMemberInfoT;
import com.product.utilities.MySharedPrefrenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestServer.loginSeededUser(activity);
	}

	@Test
	public void chatMessageReachesTheServer() throws Exception {
		ChatT chat = new ChatT();
		chat.setToId("201");
		chat.setIsGrp(1);
		chat.setMssg("Meeting moved to 3 PM");
		new SendGroupIMorBroadcastTask(activity, chat).execute();
		// lastRequest gives the parsed JSON of the latest post to the endpoint, and null before
		// one arrives.
		TestServer.await(() -> TestServer.server().lastRequest("im.php") != null);
		assertEquals("Meeting moved to 3 PM", TestServer.server().lastRequest("im.php").get("mssg").getAsString());

		// an attached picture goes as a file part
		File photo = new File(activity.getCacheDir(), "photo.jpg");
		// The bytes are arbitrary; only the file name of the part that reaches the server is
		// checked.
		Files.write(photo.toPath(), new byte[]{1, 2, 3});
		chat.setFileBody(photo.getPath());
		chat.setMssg("Photo");
		new SendGroupIMorBroadcastTask(activity, chat).execute();
		// The first send already made lastRequest non-null, so this wait is on the message
		// changing to "Photo".
		TestServer.await(() -> "Photo".equals(TestServer.server().lastRequest("im.php").get("mssg").getAsString()));
		assertEquals("[photo.jpg]", TestServer.server().lastFiles("im.php").keySet().toString());
	}

	@Test
	public void muteCommandStoresTheMembersTheServerAnswers() throws Exception {
		MySharedPrefrenceUtils prefs = new MySharedPrefrenceUtils(activity);
		// The stored conference id is what the mute request sends as mute_id, checked below as
		// "1".
		prefs.setValueByKey(prefs.CONFERENCE_ID, "1");
		final String[] told = {null};
		ConferenceUtils conference = new ConferenceUtils(activity);
		// The test waits on this listener before it reads the member table, so it relies on the
		// listener being called after the reply's members are stored.
		conference.setDataChangedListner(info -> told[0] = info);
		conference.muteOneConference("9000000011");
		TestServer.await(() -> told[0] != null);

		ConferenceMemberInfoT ravi = (ConferenceMemberInfoT) DBUtil.getDBUtil(activity).getAllValuesFromTable("conference_members",
				"send_to_mobileno ='9000000011'", new ConferenceMemberInfoT()).get(0);
		assertEquals("muted", ravi.getMute_status());
		assertEquals("1", TestServer.server().lastRequest("conference_api_app.php").get("mute_id").getAsString());
	}

	@Test
	public void presenceIsPostedForTheCampaign() throws Exception {
		new SentPresence(activity, "901", "101").execute();
		TestServer.await(() -> TestServer.server().lastRequest("profile.php") != null);
		JsonObject sent = TestServer.server().lastRequest("profile.php");
		assertEquals("901", sent.get("postUniqueId").getAsString());
		assertEquals("101", sent.get("userId").getAsString());
	}
}
