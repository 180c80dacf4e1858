/*
 * Runs CRService once with a conference id stored in shared preferences, then checks that the poll
 * saved the conference's members and header in the database and sent the conference broadcast.
 */
package com.product.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norrorex.spear.TestServer;
import com.product.db.DBUtil;
import com.product.db.tables.ConferenceDashboardT;
import com.product.db.tables.ConferenceMemberInfoT;
import com.product.pjsipcore.PjsipUtils;
import com.product.utilities.MySharedPrefrenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CRServiceTest {

	@Test
	public void pollStoresTheStoredConferenceAndTellsTheScreen() throws Exception {
		TestServer.start();
		Application ctx = RuntimeEnvironment.getApplication();
		TestServer.loginSeededUser(ctx);
		MySharedPrefrenceUtils prefs = new MySharedPrefrenceUtils(ctx);
		// The service polls the conference whose id is stored under this key.
		prefs.setValueByKey(prefs.CONFERENCE_ID, "1");

		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<CRService> service = Robolectric.buildService(CRService.class).create().startCommand(0, 1);
		// Waits until the service reports that it is running, then destroys it so no further poll
		// runs during the assertions.
		TestServer.await(() -> CRService.isRunning);
		service.destroy();

		// The test server's conference has five members, all stored.
		assertEquals(5, DBUtil.getDBUtil(ctx).getAllValuesFromTable("conference_members", null, new ConferenceMemberInfoT()).size());
		ConferenceDashboardT header = (ConferenceDashboardT) DBUtil.getDBUtil(ctx).getAllValuesFromTable("conference_dashboard", null, new ConferenceDashboardT()).get(0);
		assertEquals("1", header.getHandrisers());
		boolean told = false;
		// Any broadcast with the conference action counts; the order among recorded broadcasts
		// does not matter.
		for (Intent broadcast : shadowOf(ctx).getBroadcastIntents())
			told |= PjsipUtils.GCM_CONFERENCE_ACTION.equals(broadcast.getAction());
		assertTrue(told);
	}
}
