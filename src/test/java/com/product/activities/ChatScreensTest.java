package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.ChatT;
import com.product.db.tables.HierarchyEmployeT;
import com.product.fragments.GroupsIndexFragment;
import com.product.fragments.HierarchyIndexAllListFragment;
import com.product.services.ServiceMethodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;



@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

	/**
	 * Fetched in setUp after TestServer.start, which clears DBAPI's cached field.
	 */
	private DBAPI db;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
		db = DBAPI.getInstance(RuntimeEnvironment.getApplication());
	}

	private void store(String toId, String mssg) {
		// A one-message thread entry: name "n" plus the id, the current time in milliseconds as a
		// string, unread count 1.
		ChatT c = new ChatT();
		c.setToId(toId);
		c.setToName("n" + toId);
		c.setMssg(mssg);
		c.settStamp("" + System.currentTimeMillis());
		c.setCount(1);
		db.storeChat(c);
	}

	@Test
	public void drawerChatListsThreadsAndItsButtonOpensThePicker() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MenuBuilder menu = (MenuBuilder) ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
		// The drawer item is found by its title and triggered through the menu, as a tap would do.
		for (int i = 0; i < menu.size(); i++)
			if ("Chat".equals(menu.getItem(i).getTitle().toString()))
				menu.performItemAction(menu.getItem(i), 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatThreadsActivity.class.getName(), intent.getComponent().getClassName());

		store("111", "hi");
		store("112", "hello");
		store("111", "again");
		final ChatThreadsActivity a = Robolectric.buildActivity(ChatThreadsActivity.class, intent).setup().get();
		final RecyclerView list = (RecyclerView) a.findViewById(R.id.chat_thread_list);
		// Three messages to two ids make two threads; the two messages for "111" share one.
		assertEquals(2, list.getAdapter().getItemCount());

		a.findViewById(R.id.fab).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectMembersChatActivity.class.getName(), picker.getComponent().getClassName());
		// the picker, rotated: a search filters the members shown
		ServiceMethodes.getAllHierarchyContacts(RuntimeEnvironment.getApplication());
		ActivityController<SelectMembersChatActivity> p = Robolectric.buildActivity(SelectMembersChatActivity.class, picker).setup();
		RecyclerView shown = MembersScreensTest.rotateAndSearch(p, "Ravi").getView().findViewById(R.id.explistview);
		// After the rotation, the search for "Ravi" must leave exactly one member in the list.
		TestServer.await(() -> shown.getAdapter().getItemCount() == 1);
	}

	@Test
	public void aThreadWithoutTimeOrPictureIsBoundWholeOnARecycledRow() throws Exception {
		ChatT pic = new ChatT();
		pic.setToId("111");
		pic.setToPic("p111.jpg");
		pic.settStamp("" + System.currentTimeMillis());
		db.storeChat(pic);
		// The second thread has no timestamp and no picture, and its unread count is 2.
		ChatT bare = new ChatT();
		bare.setToId("112");
		bare.setCount(2);
		db.storeChat(bare);
		RecyclerView list = Robolectric.buildActivity(ChatThreadsActivity.class).setup().get().findViewById(R.id.chat_thread_list);
		// One holder is bound to row 0 and then to row 1, as a recycled row would be. Row 1's
		// binding must overwrite the tag, the count and the picture, which falls back to
		// R.drawable.nopic.
		RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(h, 0);
		list.getAdapter().bindViewHolder(h, 1);
		assertEquals("112", ((ChatT) h.itemView.getTag()).getToId());
		assertEquals("2", ((TextView) h.itemView.findViewById(R.id.txt_count)).getText().toString());
		assertEquals(R.drawable.nopic, shadowOf(((ImageView) h.itemView.findViewById(R.id.img_pic)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pickerGroupSearchListsOnlyChatGroups() throws Exception {
		ServiceMethodes.getAllGroups(RuntimeEnvironment.getApplication());
		SelectMembersChatActivity a = Robolectric.buildActivity(SelectMembersChatActivity.class).setup().get();
		GroupsIndexFragment f = (GroupsIndexFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		// "e" is in both seeded groups; only Branch Heads is a chat group
		f.refreshList("e");
		// Asserted right after refreshList, with no idling in between.
		assertEquals(1, ((RecyclerView) f.getView().findViewById(R.id.explistview)).getAdapter().getItemCount());
	}

	@Test
	public void pickerSearchPagesOnItsOwnMatches() throws Exception {
		for (int i = 0; i < 130; i++) {
			HierarchyEmployeT e = new HierarchyEmployeT();
			// Ids run 5000 to 5129 and names "Emp 000" to "Emp 129".
			e.setEmpId("" + (5000 + i));
			e.setEmpName(String.format("Emp %03d", i));
			DBUtil.getDBUtil(RuntimeEnvironment.getApplication()).insertOrUpdateTable("hierarchy_employee", e, true, null);
		}
		SelectMembersChatActivity a = Robolectric.buildActivity(SelectMembersChatActivity.class).setup().get();
		HierarchyIndexAllListFragment f = (HierarchyIndexAllListFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.explistview);
		// The first page shows 60 rows.
		TestServer.await(() -> list.getAdapter().getItemCount() == 60);
		// "Emp 1" matches 100..129
		f.refreshList("Emp 1");
		// The 30 names from "Emp 100" to "Emp 129" match.
		TestServer.await(() -> list.getAdapter().getItemCount() == 30);
		list.scrollToPosition(29);
		// Scrolling to the last match and idling a full second must not add rows from outside the
		// search.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(30, list.getAdapter().getItemCount());
	}

	/** Binds row pos of the list into a fresh view, as the list would show it. */
	private static View row(RecyclerView list, int pos) {
		// Uses the row's own view type; the holder is not attached to the list.
		RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(pos));
		list.getAdapter().bindViewHolder(h, pos);
		return h.itemView;
	}

	@Test
	public void pushedMessageShowsOnTheLeftWithABadgeThatOpeningClears() throws Exception {
		ChatThreadsActivity threads = Robolectric.buildActivity(ChatThreadsActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) threads.findViewById(R.id.chat_thread_list);
		// The push carries its chat fields as one JSON string under the "mssg" extra.
		TestServer.push("type", "chat", "mssg", "{\"toId\":\"111\",\"toName\":\"Ravi Kumar\",\"mssg\":\"Call me\",\"tStamp\":\""
				+ System.currentTimeMillis() + "\"}");
		TestServer.await(() -> list.getAdapter().getItemCount() == 1);
		TextView badge = (TextView) row(list, 0).findViewById(R.id.txt_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		NotificationManager nm = (NotificationManager) threads.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under the id "111".hashCode(), the thread id's hash.
		Notification n = shadowOf(nm).getNotification("111".hashCode());
		// Opens the conversation with the intent saved in the notification's PendingIntent, as a
		// tap on it would.
		ChatConversationHistoryActivity a = Robolectric.buildActivity(ChatConversationHistoryActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		RecyclerView chat = (RecyclerView) a.findViewById(R.id.chat_list);
		assertEquals("Call me", ((TextView) row(chat, 0).findViewById(R.id.chat_txt_mssg)).getText().toString());
		// Masks the gravity down to its horizontal part; START puts the received message on the
		// left in a left-to-right layout.
		assertEquals(Gravity.START, ((LinearLayout) row(chat, 0)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
		// Opening the conversation resets the thread's unread count to 0.
		assertEquals(0, ((ChatT) db.getChatThread(null).get(0)).getCount().intValue());
		// a push into the open conversation shows there and is not counted unread
		TestServer.push("type", "chat", "mssg", "{\"toId\":\"111\",\"toName\":\"Ravi Kumar\",\"mssg\":\"On my way\",\"tStamp\":\""
				+ System.currentTimeMillis() + "\"}");
		TestServer.await(() -> chat.getAdapter().getItemCount() == 2);
		assertEquals(0, ((ChatT) db.getChatThread(null).get(0)).getCount().intValue());
	}

	@Test
	public void conversationSendsStoresAndUpdatesTheThread() throws Exception {
		store("111", "hi");
		final ChatConversationHistoryActivity a = Robolectric.buildActivity(ChatConversationHistoryActivity.class,
				new Intent().putExtra("toId", "111").putExtra("toName", "Ravi Kumar").putExtra("isGrp", 0)).setup().get();
		RecyclerView list = (RecyclerView) a.findViewById(R.id.chat_list);
		assertEquals(1, list.getAdapter().getItemCount());
		EditText edt = (EditText) a.findViewById(R.id.edt_mssg);
		edt.setText("  ");
		a.findViewById(R.id.btn_send).performClick();
		// A message of blanks only is refused with a toast and not stored.
		TestServer.await(() -> "Please enter message".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, db.getchatConversation("111", "20").size());

		edt.setText("Meeting at 5");
		a.findViewById(R.id.btn_send).performClick();
		// The sent row appears as soon as the click returns, with no idling, and the input is
		// cleared.
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("", edt.getText().toString());
		ChatT thread = (ChatT) db.getChatThread(null).get(0);
		assertEquals("Meeting at 5", thread.getMssg());
		assertEquals(0, thread.getCount().intValue());
		TestServer.await(() -> TestServer.server().lastRequest("im.php") != null);
		assertEquals("Meeting at 5", TestServer.server().lastRequest("im.php").get("mssg").getAsString());
	}

	@Test
	public void scrollingToTheOldestShownMessageLoadsTheNextPage() throws Exception {
		for (int i = 0; i < 25; i++)
			store("111", "m" + i);
		ChatConversationHistoryActivity a = Robolectric.buildActivity(ChatConversationHistoryActivity.class,
				new Intent().putExtra("toId", "111").putExtra("toName", "Ravi Kumar")).setup().get();
		final RecyclerView list = (RecyclerView) a.findViewById(R.id.chat_list);
		// Only the newest 20 of the 25 messages are loaded at first.
		assertEquals(20, list.getAdapter().getItemCount());
		// Row 19 is the oldest one shown; reaching it loads the remaining 5.
		list.scrollToPosition(19);
		TestServer.await(() -> list.getAdapter().getItemCount() == 25);
	}
}
