/*
 * Tests WebServices.getDataFromServer and the ServiceMethodes syncs against the local test server.
 * Replies are parsed into ResponseStatus, and on success the data is stored in the database read
 * back through DBAPI. setUp starts the server and builds Configurations, whose getters give each
 * endpoint url. Most tests log in the seeded user, run one or more syncs and count rows. One test
 * uses its own HttpServer to send an empty reply.
 */
package com.product.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.tables.UserT;
import com.product.model.ResponseStatus;
import com.product.utilities.Configurations;
import com.product.utilities.Singleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

	private Context ctx;
	private Configurations conf;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		conf = new Configurations(ctx);
	}

	@Test
	public void loginRefusesAWrongCodeAndStoresTheUserForTheRightOne() {
		String url = conf.getApi_MNuberVerification();
		// RequestVerifyMobile makes the server issue a code for the number, and sentCode reads
		// back the code the server recorded.
		assertTrue(WebServices.getDataFromServer(ctx, url, WebServices.RequestVerifyMobile(ctx, TestServer.USER_MOBILE, "91"), true).isSucces());
		String code = TestServer.server().sentCode(TestServer.USER_MOBILE);
		// The wrong code always differs from the real one: a real code of "1000" gives "1001", and
		// any other code gives "1000".
		String wrong = code.equals("1000") ? "1001" : "1000";

		ResponseStatus refused = WebServices.getDataFromServer(ctx, url, WebServices.RequestVerifyUser(ctx, TestServer.USER_MOBILE, "91", wrong), true);
		assertFalse(refused.isSucces());
		assertEquals("Invalid verification code.", refused.getMssg());
		// A refused code must leave no logged-in user stored.
		assertNull(DBAPI.getInstance(ctx).getLoginUserInfo());

		assertTrue(WebServices.getDataFromServer(ctx, url, WebServices.RequestVerifyUser(ctx, TestServer.USER_MOBILE, "91", code), true).isSucces());
		UserT user = DBAPI.getInstance(ctx).getLoginUserInfo();
		assertEquals("101", user.getUserId());
		// A newly verified user is stored with isProfileVerified set to 0.
		assertEquals(0, (int) user.getIsProfileVerified());
	}

	@Test
	public void anEmptyReplyIsAFailureWithAMessage() throws Exception {
		// Port 0 lets the system pick a free port, and the url below reads it back through
		// getAddress().getPort().
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			// A length of -1 tells HttpServer that no body follows, so the client gets status 200
			// with an empty reply.
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
			ex.close();
		});
		empty.start();
		try {
			ResponseStatus res = WebServices.getDataFromServer(ctx, "http://127.0.0.1:" + empty.getAddress().getPort() + "/login.php", "{}", true);
			assertFalse(res.isSucces());
			// An empty reply is reported with the same message as a connection failure.
			assertEquals("Internet connection problem, please try again later", res.getMssg());
		} finally {
			// The finally block stops the server even when an assertion fails.
			empty.stop(0);
		}
	}

	@Test
	public void profileSaveAnswersTheUserWithTheNewName() throws Exception {
		UserT user = TestServer.loginSeededUser(ctx);
		user.setDisplayName("Asha R");
		// setConference posts the user's JSON to the profile endpoint and returns the raw reply.
		// The first object of its Content array echoes the saved user.
		String answer = FilesServer.setConference(ctx, conf.getApi_set_profile(), new Gson().toJson(user));
		JSONObject saved = new JSONObject(answer).getJSONArray("Content").getJSONObject(0);
		assertEquals("Asha R", saved.getString("displayName"));
		assertEquals("101", saved.getString("userId"));
	}

	@Test
	public void groupsHierarchyAndGroupContactsSyncIntoTheirTables() throws Exception {
		TestServer.loginSeededUser(ctx);
		ServiceMethodes.getAllGroups(ctx);
		ServiceMethodes.getAllHierarchyContacts(ctx);
		WebServices.getDataFromServer(ctx, conf.getApi_Group_Contacts(),
				WebServices.RequestAuthenticationGroupId(ctx, Singleton.getInstance(ctx), "201"), true);
		DBAPI api = DBAPI.getInstance(ctx);
		assertEquals(2, api.getGroupsInClass(null).size());
		assertEquals(3, api.getGroupContactsByGroupId("201").size());
		assertEquals(0, api.getGroupContactsByGroupId("202").size());
		assertEquals(6, api.getHierarchyEmployesALl(null, "100").size());
		assertEquals(2, api.getHierarchyEmployesByParentId("101").size());
		assertEquals("Priya Nair", api.getHierarchyEmpByEmpId("122").getEmpName());
	}

	@Test
	public void senderNamesSyncAndANewNameAppearsAfterTheNextSync() throws Exception {
		UserT user = TestServer.loginSeededUser(ctx);
		ServiceMethodes.getSenderNames(ctx);
		assertEquals(2, DBAPI.getInstance(ctx).getSenderName(null).size());

		// The new sender name is posted, but the local table only shows it after the next sync.
		ResponseStatus added = WebServices.getDataFromServer(ctx, conf.getApi_new_sender_name(), WebServices.RequestSenderName(ctx, user, "NEWSND"), true);
		assertTrue(added.getMssg(), added.isSucces());
		ServiceMethodes.getSenderNames(ctx);
		// The selection is passed as a raw SQL where clause.
		assertEquals(1, DBAPI.getInstance(ctx).getSenderName("senderName ='NEWSND'").size());
		assertEquals(3, DBAPI.getInstance(ctx).getSenderName(null).size());
	}

	@Test
	public void balanceAndTransactionHistoryAreStored() throws Exception {
		TestServer.loginSeededUser(ctx);
		ServiceMethodes.getUserBalence(ctx);
		// Seed: 500.00 less the SMS campaign to three contacts (0.75) and the conference with three members (3.00).
		assertEquals("496.25", DBAPI.getInstance(ctx).getUserBalence().getAvailableAmount());
		// Only the SMS campaign's 0.75 counts as SMS use; the conference is left out of this
		// amount.
		assertEquals("0.75", DBAPI.getInstance(ctx).getUserBalence().getSmsUsedAmount());
		assertEquals(2, DBAPI.getInstance(ctx).getTransactionHistory(null, "10").size());
	}
}
