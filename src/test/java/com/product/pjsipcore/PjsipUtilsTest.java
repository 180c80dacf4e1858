/*
 * Runs device registration: PjsipUtils asks for the registration service, the test runs that
 * service's intent by hand, and then checks the token stored locally and the profile request sent
 * to the test server.
 */
package com.product.pjsipcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.tables.RegistrationTokensT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PjsipUtilsTest {

	@Test
	public void registrationStoresTheTokenAndSendsItForTheUser() throws Exception {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestServer.loginSeededUser(activity);

		// Only starts the service; Robolectric records the intent without running it.
		new PjsipUtils(activity).startRegistrationDevice();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
		// Runs the recorded intent synchronously, so the token is stored before the assertions.
		Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();

		RegistrationTokensT token = DBAPI.getInstance(activity).getRegToken();
		assertEquals("R101", token.getRegId());
		// Both values are read from the row DBAPI stored for this user and device.
		assertEquals("15", token.getAppVersionCode());
		JsonObject sent = TestServer.server().lastRequest("profile.php");
		assertEquals("R101", sent.get("regId").getAsString());
		// The request must carry the same gcmRegId that was stored locally.
		assertEquals(token.getGcmRegId(), sent.get("gcmRegId").getAsString());
	}
}
