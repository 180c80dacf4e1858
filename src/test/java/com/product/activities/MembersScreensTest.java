/*
 * Exercises the member-selection screens against the test server. It covers drilling down the
 * hierarchy and stepping back, opening a member's profile, removing and adding a group's contacts
 * and deleting the group, and the new-members picker after a rotation. Pager pages are found
 * through the "android:switcher:<pager id>:<position>" fragment tags that the pager's fragment
 * adapter assigns. Picker selections are made by filling SelectedMembersUtils' static lists
 * directly before a result is delivered.
 */
package com.product.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.HierarchyEmployeT;
import com.product.services.ServiceMethodes;
import com.product.utilities.SelectedMembersUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MembersScreensTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.loginSeededUser(RuntimeEnvironment.getApplication());
	}

	/** The names the list shows. */
	private static String names(RecyclerView rv) {
		// Reads txt_name from each child currently laid out and returns List.toString, for example
		// "[A, B]". A list that is not shown yields "[]", so waits on its names keep waiting.
		List<String> out = new ArrayList<>();
		for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++)
			out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
		return out.toString();
	}

	/**
	 * Selects the page first so its fragment exists, then finds that fragment by its switcher tag
	 * and returns the explistview inside its view.
	 */
	private static RecyclerView page(SelectMembersProfileActivity a, int pos) {
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(pos);
		return (RecyclerView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos).getView().findViewById(R.id.explistview);
	}

	private static RecyclerView list(Activity a) {
		return (RecyclerView) a.findViewById(R.id.group_contacts_list);
	}

	/** Rotates the screen, then searches it; returns the fragment of the page shown (page 0). */
	static Fragment rotateAndSearch(ActivityController<? extends AppCompatActivity> c, String query) {
		// recreate rebuilds the activity as a configuration change does, so c.get() afterwards
		// returns the new instance. The search item is expanded before the query is set and
		// submitted.
		c.recreate();
		MenuItem search = ((Toolbar) c.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery(query, true);
		return c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
	}

	private SelectMembersProfileActivity openMembers() throws Exception {
		// The groups as UCService's background sync stores them; the screen fetches the hierarchy itself.
		ServiceMethodes.getAllGroups(RuntimeEnvironment.getApplication());
		final SelectMembersProfileActivity a = Robolectric.buildActivity(SelectMembersProfileActivity.class).setup().get();
		TestServer.await(() -> page(a, 0).getChildCount() == 2);
		return a;
	}

	@Test
	public void membersStartAtTheUserDrillDownAndBackStepsUp() throws Exception {
		final SelectMembersProfileActivity a = openMembers();
		assertEquals("[Meena Iyer, Ravi Kumar]", names(page(a, 0)));
		// The second member has children. The first of those has none, which gives the "No child"
		// toast.
		page(a, 0).getChildAt(1).performClick();
		TestServer.await(() -> names(page(a, 0)).equals("[Arjun Das, Priya Nair]"));
		page(a, 0).getChildAt(0).performClick();
		TestServer.await(() -> "No child".equals(ShadowToast.getTextOfLatestToast()));
		a.onBackPressed();
		TestServer.await(() -> names(page(a, 0)).equals("[Meena Iyer, Ravi Kumar]"));
		// Back at the top level finishes the screen.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aMemberOpensItsProfile() throws Exception {
		SelectMembersProfileActivity a = openMembers();
		page(a, 0).getChildAt(1).findViewById(R.id.image).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
		assertEquals("Ravi Kumar", ((TextView) p.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("Area Manager", ((TextView) p.findViewById(R.id.txt_design)).getText().toString());
		assertEquals("9000000011", ((TextView) p.findViewById(R.id.txt_number)).getText().toString());
		// A profile opened for the unknown id "999" finds nothing and reports "No details found".
		Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("id", "999")).setup();
		TestServer.await(() -> "No details found".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void groupInfoDeletesAndAddsContactsThenDeletesTheGroup() throws Exception {
		final SelectMembersProfileActivity m = openMembers();
		// Page 1 lists the groups, and the second group is opened.
		TestServer.await(() -> page(m, 1).getChildCount() == 2);
		page(m, 1).getChildAt(1).performClick();
		final GroupInfoActivity a = Robolectric.buildActivity(GroupInfoActivity.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		TestServer.await(() -> names(list(a)).equals("[Arjun Das, Neha Gupta, Ravi Kumar]"));
		list(a).getChildAt(1).findViewById(R.id.delete).performClick();
		TestServer.await(() -> names(list(a)).equals("[Arjun Das, Ravi Kumar]"));

		a.findViewById(R.id.fab).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SelectForNewGroupMembersActivity.class.getName(), picker.getComponent().getClassName());
		// Simulates the picker's choice: hierarchy id "122", plus a phone contact that is stored
		// and then selected. The OK result makes GroupInfoActivity add both.
		SelectedMembersUtils.selected_hierarchy_list.add("122");
		HierarchyEmployeT contact = new HierarchyEmployeT();
		contact.setEmpId("9811122233");
		contact.setEmpName("Kiran Jo");
		DBUtil.getDBUtil(a).insertOrUpdateTable("phone_contacts", contact, true, null);
		SelectedMembersUtils.selected_phone_contacts_list.add("9811122233");
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent());
		TestServer.await(() -> names(list(a)).equals("[Arjun Das, Kiran Jo, Priya Nair, Ravi Kumar]"));
		// Choosing "122" again adds nothing new, which gives the "No new contacts to add." toast.
		SelectedMembersUtils.selected_hierarchy_list.add("122");
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent());
		TestServer.await(() -> "No new contacts to add.".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.btn_delete_group).performClick();
		TestServer.await(a::isFinishing);
		// Group '201' is gone locally, and one group remains.
		assertEquals(0, DBAPI.getInstance(a).getGroupsInClass("groupId ='201'").size());
		assertEquals(1, DBAPI.getInstance(a).getGroupsInClass(null).size());
	}

	/** The new-members picker, rotated: a search reaches the contacts page shown; a refresh running at a rotation closes its dialog. */
	@Test
	public void newMembersPickerAfterRotation() throws Exception {
		ActivityController<SelectForNewGroupMembersActivity> p = Robolectric.buildActivity(SelectForNewGroupMembersActivity.class).setup();
		// After rotation and search, the page-0 fragment's isSearch field must be true.
		assertTrue((Boolean) ReflectionHelpers.getField(rotateAndSearch(p, "Kiran"), "isSearch"));
		// The latch from holdTasks is counted down in finally, so it is released even when an
		// assertion fails.
		CountDownLatch hold = CampaignScreensTest.holdTasks();
		try {
			shadowOf(p.get()).clickMenuItem(R.id.menu_refreshItem);
			Dialog syncing = ShadowDialog.getLatestDialog();
			// Recreating the activity while the refresh dialog is up must dismiss that dialog.
			p.recreate();
			assertFalse(syncing.isShowing());
		} finally {
			hold.countDown();
		}
	}
}
