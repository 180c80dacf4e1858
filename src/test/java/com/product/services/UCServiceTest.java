/*
 * Robolectric tests of UCService and ServiceMethodes against the local test server, which every
 * test starts in setUp. setUp also registers Contacts under the contacts authority, so any contact
 * read made through the resolver gets its two fixed rows. The first test logs in the seeded user,
 * starts the service, waits for UCService.isRunning and destroys it, then checks what the sync
 * stored through DBAPI and DBUtil. The second reads the service's private timer by reflection to
 * check it ends up cancelled. The third runs the poll template sync twice and counts the stored
 * rows.
 */
package com.product.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.QuizT;
import com.product.selfupdater.SelfUpdaterT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class UCServiceTest {

	/** The device's address book with one contact. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
			c.addRow(new Object[]{"98765 43288", null});
			c.addRow(new Object[]{"+91 98765-43299", "kiran"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		// Creating the provider under ContactsContract.AUTHORITY routes contacts queries made
		// through the resolver to Contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}

	@Test
	public void backgroundSyncFillsTheTablesAndFindsNoUpdate() throws Exception {
		TestServer.loginSeededUser(ctx);
		// startCommand(0, 1) delivers one start with start id 1. The test then waits on the
		// isRunning flag before destroying the service, so the database checks come after that
		// point.
		ServiceController<UCService> service = Robolectric.buildService(UCService.class).create().startCommand(0, 1);
		TestServer.await(() -> UCService.isRunning);
		service.destroy();

		DBAPI api = DBAPI.getInstance(ctx);
		assertEquals(2, api.getGroupsInClass(null).size());
		// a contact without a name is kept, and the sync goes on past it
		assertEquals("", api.getPhoneContacts(null, "10").get(0).getEmpName());
		// The spaces are stripped from the stored number, so "98765 43288" becomes "9876543288".
		// The row with no name is stored with an empty name.
		assertEquals("9876543288", api.getPhoneContacts(null, "10").get(0).getEmpId());
		assertEquals("Kiran", api.getPhoneContacts(null, "10").get(1).getEmpName());
		// The "+91" prefix, the space and the dash are all dropped, so "+91 98765-43299" becomes
		// "9876543299". The lower-case name comes back capitalised.
		assertEquals("9876543299", api.getPhoneContacts(null, "10").get(1).getEmpId());
		assertEquals(2, api.getPostLogs(null, "10").size());
		assertEquals(2, api.getSenderName(null).size());
		assertEquals("Which training slot suits you?", ((QuizT) api.getPollTemplates(null).get(2)).getQuestionName());
		// The stored version code shows that the self-update check ran. No started activity at the
		// next line is how the test checks that no update was offered.
		assertEquals("15", ((SelfUpdaterT) DBUtil.getDBUtil(ctx).getAllValuesFromTable("selfupdater", null, new SelfUpdaterT()).get(0)).getVersionCode());
		assertNull(shadowOf(ctx).getNextStartedActivity());
	}

	@Test
	public void aSecondStartLeavesOneTimer() throws Exception {
		ServiceController<UCService> service = Robolectric.buildService(UCService.class).create().startCommand(0, 1);
		// The field is private, so the test reaches it by its name "tim"; renaming the field
		// breaks this test.
		Field timerField = UCService.class.getDeclaredField("tim");
		timerField.setAccessible(true);
		Timer first = (Timer) timerField.get(service.get());
		service.startCommand(0, 2);
		service.destroy();
		try {
			// Timer.schedule throws IllegalStateException once a timer has been cancelled. So the
			// catch proves that the first start's timer was cancelled by the time the service was
			// destroyed, and reaching fail means it was not.
			first.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the first start's timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void pollTemplatesAreReplacedNotAddedOnTheNextSync() throws Exception {
		TestServer.loginSeededUser(ctx);
		ServiceMethodes.getPollTemplates(ctx);
		ServiceMethodes.getPollTemplates(ctx);
		// One sync stores three templates, and the first test reads index 2. So three rows after
		// two syncs shows the second run replaced the rows instead of adding to them.
		assertEquals(3, DBAPI.getInstance(ctx).getPollTemplates(null).size());
	}
}
