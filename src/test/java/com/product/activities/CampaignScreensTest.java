package com.product.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignT;
import com.product.db.tables.GroupsT;
import com.product.db.tables.HierarchyEmployeT;
import com.product.fragments.PhoneContactsFragment;
import com.product.services.ServiceMethodes;
import com.product.services.WebServices;
import com.product.utilities.Configurations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking recipients, the three send pages of NewCampaignActivity, the report. */
@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {
	/**
	 * The application context, set in setUp before any test body runs.
	 */
	private Context app;

	/** The app posts its toasts to the main looper. */
	static String toast() {
		// Runs pending main-looper messages so that a toast posted there is shown before the
		// latest text is read; otherwise an earlier toast's text could come back.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Holds the app's background tasks (AsyncTask's serial executor) until the latch is counted down. */
	public static CountDownLatch holdTasks() {
		// A single count releases the hold, so callers count down once, in a finally block, or
		// nothing queued after it ever runs.
		CountDownLatch hold = new CountDownLatch(1);
		// The serial executor runs one task at a time in queue order, so this blocking task stalls
		// every task queued after it, including the app's own.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the task then ends and the queue behind it moves
				// on.
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** Waits until the latest dialog is closed or a second one is shown, and returns how many were shown. */
	public static int dialogsShown() throws Exception {
		// True once a second dialog has appeared or the latest one has closed. In the
		// failed-report test the single dialog closes and the result is 1; a retry would show a
		// second dialog and give 2.
		TestServer.await(() -> ShadowDialog.getShownDialogs().size() > 1 || !ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getShownDialogs().size();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server is started first because start drops the cached DB helpers; the user row is
		// then written through freshly created ones.
		TestServer.start();
		TestServer.loginSeededUser(app);
	}

	/**
	 * Selects the page, idles so its fragment is created and attached, then looks it up by the
	 * pager tag. The position must be one the adapter has built, or the lookup finds no fragment.
	 */
	static View page(AppCompatActivity a, int position) {
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
	}

	/** NewCampaignActivity as SelectMembersCampaignActivity opens it: two numbers, the second one on the DND list. */
	private NewCampaignActivity newCampaign() {
		return newCampaignController().get();
	}

	private ActivityController<NewCampaignActivity> newCampaignController() {
		// Both hierarchyTo and groupsTo are empty and mobileNoTo holds two comma-and-space
		// separated numbers. setup() runs create, start and resume and makes the activity visible.
		Intent intent = new Intent(app, NewCampaignActivity.class).putExtra("hierarchyTo", "")
				.putExtra("mobileNoTo", "9000000011, 9000000023").putExtra("groupsTo", "").putExtra("size", "2");
		return Robolectric.buildActivity(NewCampaignActivity.class, intent).setup();
	}

	/**
	 * Compares toasts by text only, so callers pass a text that no earlier step has shown; a stale
	 * toast with the same text would end the wait at once.
	 */
	private void send(View page, String toast) throws Exception {
		page.findViewById(R.id.btn_submit).performClick();
		TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the server now lists for the user (the app's own campaigns sync). */
	private String serverCampaigns() {
		// Fetches the campaign list through the app's own client with its auth headers; callers
		// search the raw body with contains.
		return WebServices.getDataFromServer(app, new Configurations(app).getApi_get_campaign(),
				WebServices.RequestAuthentication(app), true).getData();
	}

	@Test
	public void pickingAGroupOpensNewCampaignWithTheRecipients() throws Exception {
		// Loads the groups into the local database first so that the Groups page has rows to show.
		ServiceMethodes.getAllGroups(app);
		ActivityController<SelectMembersCampaignActivity> picker = Robolectric.buildActivity(SelectMembersCampaignActivity.class).setup();
		SelectMembersCampaignActivity a = picker.get();
		// With nothing picked, the fab only toasts and starts no activity.
		a.findViewById(R.id.fab).performClick();
		assertEquals("Please select members", toast());
		RecyclerView groups = (RecyclerView) page(a, 0).findViewById(R.id.explistview);
		TestServer.await(() -> groups.getChildCount() == 2);
		// Ticks only the row whose checkbox tag is "201"; the other row stays unpicked.
		for (int i = 0; i < 2; i++)
			if ("201".equals(groups.getChildAt(i).findViewById(R.id.checkbox).getTag()))
				groups.getChildAt(i).findViewById(R.id.checkbox).performClick();
		// recreate() destroys and rebuilds the activity as a configuration change; the fab below
		// must still find the pick.
		a = picker.recreate().get(); // a rotation keeps the pick
		a.findViewById(R.id.fab).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewCampaignActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("groupsTo"));
		// Concatenating the two extras checks that both are empty in one assertion.
		assertEquals("", next.getStringExtra("hierarchyTo") + next.getStringExtra("mobileNoTo"));
		// One picked group gives size "3", so size is not the number of picks.
		assertEquals("3", next.getStringExtra("size"));
	}

	@Test
	public void fastScrollingOverAGroupWithoutANameShowsADash() throws Exception {
		GroupsT g = new GroupsT();
		g.setGroupId("299");
		g.setGroupName("");
		g.setIsRoomChat("0");
		DBUtil.getDBUtil(app).insertOrUpdateTable("groups", g, true, null);
		SelectMembersCampaignActivity a = Robolectric.buildActivity(SelectMembersCampaignActivity.class).setup().get();
		View scroller = page(a, 0).findViewById(R.id.fastscroller);
		TestServer.await(() -> ((RecyclerView) page(a, 0).findViewById(R.id.explistview)).getChildCount() == 1);
		// A touch down at the scroller's top right edge. The nameless group is the only row, and
		// the assertion expects a dash for its empty name.
		scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, scroller.getWidth(), 0, 0));
		assertEquals("-", ((TextView) scroller.findViewById(R.id.fastscroller_bubble)).getText().toString());
	}

	/** The contacts the Contacts page lists, without its progress row. */
	@SuppressWarnings("unchecked")
	private static List<String> contacts(PhoneContactsFragment f) {
		List<String> out = new ArrayList<>();
		// Reads the fragment's private list by reflection. Null entries are skipped, so 100 loaded
		// rows plus the progress entry count as 100.
		for (HierarchyEmployeT c : (List<HierarchyEmployeT>) ReflectionHelpers.getField(f, "allObjects"))
			if (c != null) out.add(c.getEmpName());
		return out;
	}

	@Test
	public void contactsPageOnTheirSearchAndKeepTheirRows() throws Exception {
		for (int i = 0; i < 150; i++) {
			HierarchyEmployeT c = new HierarchyEmployeT();
			// Ids run 9100000100 to 9100000249. The %03d padding makes names "Contact 000" to
			// "Contact 149", so "Contact 1" matches exactly the 50 names 100 to 149; "Contact 010"
			// has a 0 after the space.
			c.setEmpId("9100000" + (100 + i));
			c.setEmpName(String.format("Contact %03d", i));
			DBUtil.getDBUtil(app).insertOrUpdateTable("phone_contacts", c, true, null);
		}
		SelectMembersCampaignActivity a = Robolectric.buildActivity(SelectMembersCampaignActivity.class).setup().get();
		RecyclerView list = (RecyclerView) page(a, 1).findViewById(R.id.explistview);
		PhoneContactsFragment f = (PhoneContactsFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		// The first page of all contacts holds 100 of the 150.
		TestServer.await(() -> contacts(f).size() == 100);
		// "Contact 1" matches 100..149; scrolling to its end pages on the search only
		f.refreshList("Contact 1");
		TestServer.await(() -> contacts(f).size() == 50);
		// Scrolling to the last of the 50 matches and idling a full second must not append another
		// page.
		list.scrollToPosition(49);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(50, contacts(f).size());
		// a search answered while the next page of all contacts is on its way keeps all its rows
		f.refreshListViewData();
		TestServer.await(() -> contacts(f).size() == 100);
		list.scrollToPosition(99);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(101, list.getAdapter().getItemCount());
		CountDownLatch done = new CountDownLatch(1);
		f.refreshList("Contact 1");
		// This latch task is queued behind whatever the search put on the serial executor, so the
		// await returns only once that work has run.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		// Lets both the search's answer and the pending page of all contacts reach the main
		// thread; the search's 50 rows must be what remains.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(50, contacts(f).size());
	}

	@Test
	public void smsCampaignIsSentStoredAndReported() throws Exception {
		// Loads the sender names so that the picker dialog has entries.
		ServiceMethodes.getSenderNames(app);
		NewCampaignActivity a = newCampaign();
		View sms = page(a, 0);
		assertEquals("You have selected 2 members", ((TextView) sms.findViewById(R.id.members_info)).getText().toString());
		sms.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please select Sender Name.", toast());
		sms.findViewById(R.id.txt_senderName).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The sender picker is a DialogFragment tagged "dialog"; clicking its first entry fills
		// the sender field.
		DialogFragment names = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView list = (ListView) names.getDialog().findViewById(R.id.poll_template_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("SPEARU", ((TextView) sms.findViewById(R.id.txt_senderName)).getText().toString());
		sms.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please enter Message.", toast());
		((EditText) sms.findViewById(R.id.brodcast_edt_mssg)).setText("Stock review at noon");
		send(sms, "Your campaign has sent successfully.");
		assertTrue(a.isFinishing());
		// The sent campaign must also be stored locally; its message text is checked against the
		// stored row.
		CampaignT sent = (CampaignT) DBAPI.getInstance(app).getPostLogs(null, "1").get(0);
		assertEquals("Stock review at noon", sent.getPostMssg());

		// Its report counts the two numbers, one of them DND, and shows 1 of 2 submitted.
		Intent report = new Intent(app, CampaignReportActivity.class).putExtra("campaignId", sent.getCampaignId());
		CampaignReportActivity r = Robolectric.buildActivity(CampaignReportActivity.class, report).setup().get();
		TextView total = (TextView) r.findViewById(R.id.total_members);
		// Waits for the report's load to finish before reading the counters.
		TestServer.await(() -> "2 Members".equals(total.getText().toString()));
		assertEquals("1", ((TextView) r.findViewById(R.id.txt_value2)).getText().toString());
		assertEquals("1", ((TextView) r.findViewById(R.id.txt_value5)).getText().toString());
		// One of two numbers submitted shows as 50 on the progress circle: 1 / 2 = 50 %.
		assertEquals(50, (int) ReflectionHelpers.getField(r.findViewById(R.id.circle_progress), "progress"));
	}

	/** A report the server does not give is asked for once; leaving while a sync runs closes its dialog. */
	@Test
	public void failedReportIsAskedOnceAndLeavingClosesTheDialog() throws Exception {
		CampaignT gone = new CampaignT();
		gone.setCampaignId("c404");
		gone.setServType(2);
		DBUtil.getDBUtil(app).insertOrUpdateTable("all_campaigns", gone, true, null);
		Intent report = new Intent(app, CampaignReportActivity.class).putExtra("campaignId", "c404");
		Robolectric.buildActivity(CampaignReportActivity.class, report).setup();
		// Only one dialog is shown before it closes, so the failed report is not asked for again.
		assertEquals(1, dialogsShown());

		// Holds the sync the second report starts, so its dialog is still showing when the
		// activity is left.
		CountDownLatch hold = holdTasks();
		try {
			ActivityController<CampaignReportActivity> r = Robolectric.buildActivity(CampaignReportActivity.class, report).setup();
			Dialog syncing = ShadowDialog.getLatestDialog();
			r.get().onBackPressed();
			// Completes the lifecycle after back; the sync dialog must be closed by then.
			r.pause().stop().destroy();
			assertFalse(syncing.isShowing());
		} finally {
			// Releases the executor even if an assertion failed, so tasks queued later can run.
			hold.countDown();
		}
	}

	@Test
	public void pollQuestionAndOptionsReachTheServer() throws Exception {
		View poll = page(newCampaign(), 1);
		poll.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please enter question.", toast());
		((EditText) poll.findViewById(R.id.brodcast_edt_question)).setText("Lunch at one?");
		((EditText) poll.findViewById(R.id.brodcast_edt_option1)).setText("Yes");
		// Only option A is filled, which is not enough for the poll.
		poll.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please enter A and B options.", toast());
		((EditText) poll.findViewById(R.id.brodcast_edt_option2)).setText("No");
		// a schedule picked and then unticked is not sent
		poll.findViewById(R.id.ch_schedule).performClick();
		((TextView) poll.findViewById(R.id.txt_schedule)).setText("2030-01-01 10:00:00");
		// The second click unticks the schedule box, leaving a schedule text that must not be
		// sent.
		poll.findViewById(R.id.ch_schedule).performClick();
		send(poll, "Your poll is sent.");
		// sType "N" in the last campaigns.php request shows that no schedule was sent.
		assertEquals("N", TestServer.server().lastRequest("campaigns.php").get("sType").getAsString());
		// Home lists the sent poll with its member count, and again after a reload (resume).
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("You have done campaign on 2 members.", firstHomeRow(home.get()));
		String time = ((TextView) ((RecyclerView) home.get().findViewById(R.id.history_listview)).getChildAt(0)
				.findViewById(R.id.cam_date)).getText().toString();
		// Expects times such as "05 Jan 2030 10:00 AM": two-digit day, short month, year, 12-hour
		// time with AM or PM.
		assertTrue(time, time.matches("\\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d [AP]M"));
		// pause() then resume() makes Home reload its list, and the row must read the same.
		home.pause().resume();
		assertEquals("You have done campaign on 2 members.", firstHomeRow(home.get()));
		assertTrue(serverCampaigns().contains("\"quiz\":{\"questionName\":\"Lunch at one?\",\"options\":\"Yes,No\"}"));
	}

	@Test
	public void rotatingWithADialogOpenOrAPollOnItsWayDoesNotCrash() throws Exception {
		ServiceMethodes.getSenderNames(app);
		ActivityController<NewCampaignActivity> c = newCampaignController();
		// Leaves the sender dialog open across a rebuild, then does the same with the poll
		// template dialog.
		page(c.get(), 0).findViewById(R.id.txt_senderName).performClick();
		c.recreate();
		page(c.get(), 1).findViewById(R.id.brodcast_poll_template).performClick();
		c.recreate();
		// After the second rebuild no fragment tagged "dialog" is left.
		assertEquals(null, c.get().getSupportFragmentManager().findFragmentByTag("dialog"));
		View poll = page(c.get(), 1);
		((EditText) poll.findViewById(R.id.brodcast_edt_question)).setText("Lunch at one?");
		((EditText) poll.findViewById(R.id.brodcast_edt_option1)).setText("Yes");
		((EditText) poll.findViewById(R.id.brodcast_edt_option2)).setText("No");
		// the upload's answer comes after the screen has been rebuilt
		CountDownLatch done = new CountDownLatch(1);
		poll.findViewById(R.id.btn_submit).performClick();
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The upload's background task has finished here, but its main-thread answer has not run
		// yet.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// Rebuilding before idling delivers that answer to a screen that has since been recreated.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(serverCampaigns().contains("Lunch at one?"));
	}

	/** The message line of Home's first campaign row, after a layout pass. */
	private static String firstHomeRow(HomeActivity home) {
		RecyclerView list = home.findViewById(R.id.history_listview);
		shadowOf(Looper.getMainLooper()).idle();
		// MeasureSpec 0 is UNSPECIFIED with size 0; the fixed 480 by 800 layout then gives the
		// RecyclerView room to create its rows as children.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return ((TextView) list.getChildAt(0).findViewById(R.id.cam_mssg)).getText().toString();
	}

	@Test
	public void recordedAudioIsForwardedToTheVoicePageAndPosted() throws Exception {
		NewCampaignActivity a = newCampaign();
		View voice = page(a, 2);
		voice.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please add audio file for voice broadcast.", toast());
		// Each record call gets a new path from the app.
		ShadowActivity.IntentForResult rec = record(a, voice);
		File audio = new File(rec.intent.getStringExtra("path"));
		// A cancelled recording is deleted and not offered.
		shadowOf(a).receiveResult(rec.intent, Activity.RESULT_CANCELED, new Intent().putExtra("path", audio.getPath()));
		assertFalse(audio.exists());
		assertEquals(View.GONE, voice.findViewById(R.id.selected_lay).getVisibility());
		rec = record(a, voice);
		audio = new File(rec.intent.getStringExtra("path"));
		shadowOf(a).receiveResult(rec.intent, Activity.RESULT_OK, new Intent().putExtra("path", audio.getPath()));
		assertEquals(View.VISIBLE, voice.findViewById(R.id.selected_lay).getVisibility());
		send(voice, "Your campaign has sent successfully.");
		String posted = serverCampaigns();
		// The posted campaign lists an uploadFiles entry that names the recorded file.
		assertTrue(posted, posted.contains("uploadFiles") && posted.contains(audio.getName()));
	}

	/** Taps "record": the recorder is started for request 100 with a new file path; the test "records" that file. */
	private ShadowActivity.IntentForResult record(NewCampaignActivity a, View voice) throws Exception {
		voice.findViewById(R.id.start_record_file).performClick();
		ShadowActivity.IntentForResult rec = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AudioRecordingActivity.class.getName(), rec.intent.getComponent().getClassName());
		// The voice page starts the recorder with request code 100.
		assertEquals(100, rec.requestCode);
		// Writes four bytes at the path the app chose, so the file exists as a finished recording
		// would.
		try (FileOutputStream out = new FileOutputStream(rec.intent.getStringExtra("path"))) {
			out.write(new byte[] { 1, 2, 3, 4 });
		}
		return rec;
	}
}
