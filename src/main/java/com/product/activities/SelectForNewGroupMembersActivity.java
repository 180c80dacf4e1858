/*
 * Lets the user pick members for a new group and hands the choice back to the calling screen. On a
 * fresh start the shared lists in SelectedMembersUtils are cleared and seeded from the
 * comma-separated extras. The lists then change while the user works in the pager's fragment. The
 * floating button ends with RESULT_OK only when some list is non-empty. Back and Up either climb
 * the hierarchy drill-down one level or cancel. The search box and the refresh item act on
 * whichever fragment the pager is currently showing. A refresh first reloads contacts and groups
 * from the service on a background task.
 */
package com.product.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norrorex.spear.R;
import com.product.db.DBUtil;
import com.product.fragments.BaseFragment;
import com.product.fragments.GroupsIndexFragment;
import com.product.fragments.HierarchyIndexAllListFragment;
import com.product.fragments.HierarchyIndexDrilldownListFragment;
import com.product.fragments.PhoneContactsFragment;
import com.product.listeners.PageFragmentListener;
import com.product.services.ServiceMethodes;
import com.product.utilities.MyUtilities;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.Singleton;
import com.product.utilities.SipMssgUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectForNewGroupMembersActivity extends AppCompatActivity {
	private Toolbar toolBar;
	private TabLayout tabLayout;
	private ViewPager mViewPager;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;
	private FloatingActionButton fab;
	/**
	 * Passed as "type" in every fragment's arguments; nothing shown here changes it from this
	 * default.
	 */
	private int type = SipMssgUtils.CAMPAIGN_VIEW;
	/**
	 * The running sync's progress dialog; onDestroy closes it, so it does not outlive this screen.
	 */
	private ProgressDialog progr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_campaign_members);
		// A screen recreated (rotation) keeps the members picked so far.
		if (savedInstanceState == null)
			startUpMethod();
		initGUI();
		setEvents();
	}

	/**
	 * Seeds the selection from the caller's extras; for example, a mobileNoTo of "111 , 222,333"
	 * splits into three entries with the spaces around each comma dropped. Any failure is printed
	 * and swallowed, which leaves whatever was added up to that point.
	 */
	private void startUpMethod() {
		try {
			// Clearing comes first, so that picks left over from an earlier use of the shared
			// lists don't carry into this screen.
			this.clearSelectedContacts();
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String hierarchyTo = bundle.getString("hierarchyTo");
				String groupsTo = bundle.getString("groupsTo");
				String mobileNoTo = bundle.getString("mobileNoTo");
				// An extra that is missing or has no text adds nothing, so no blank entry reaches
				// the list.
				if (MyUtilities.hasText(hierarchyTo)) {
					SelectedMembersUtils.selected_hierarchy_list
							.addAll(Arrays.asList(hierarchyTo.split("\\s*,\\s*")));
				}
				if (MyUtilities.hasText(groupsTo)) {
					SelectedMembersUtils.selected_groups_list
							.addAll(Arrays.asList(groupsTo.split("\\s*,\\s*")));
				}
				if (MyUtilities.hasText(mobileNoTo)) {
					SelectedMembersUtils.selected_phone_contacts_list
							.addAll(Arrays.asList(mobileNoTo.split("\\s*,\\s*")));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearSelectedContacts() {
		SelectedMembersUtils.clear();
	}

	@Override
	public void onBackPressed() {
		backButtonPressed();
	}

	/**
	 * Shared by the hardware Back key and the toolbar's Up item. Both either move back up the
	 * drill-down or cancel with an empty result Intent.
	 */
	private void backButtonPressed() {
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
		// Looking the fragment up by that tag gets the live one, not a fresh adapter instance.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":"
				+ mViewPager.getCurrentItem());
		if (fragment != null && fragment instanceof BaseFragment) {
			// A fragment whose view is not yet created makes Back do nothing at all: the screen
			// neither steps up nor finishes.
			if (fragment.getView() != null) {
				BaseFragment bf = (BaseFragment) fragment;
				// A child level that is not the top one is swapped for its parent level. Anything
				// else cancels the screen.
				if (bf.isShowingChild() && !bf.isLastFrag()) {
					myFragmentPagerAdaptor.replaceChildFragment(bf, mViewPager.getCurrentItem());
				} else {
					setResult(RESULT_CANCELED, new Intent());
					finish();
				}
			}
		} else {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	private void setEvents() {
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedContacts();
			}
		});
	}

	/**
	 * Builds the toolbar and a single-page pager. The tab strip stays linked to the pager but is
	 * hidden.
	 */
	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Select Members");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		fab = (FloatingActionButton) findViewById(R.id.fab);

		myFragmentPagerAdaptor = new MyFragmentPagerAdaptor();
		mViewPager.setAdapter(myFragmentPagerAdaptor);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mViewPager);
		// hide tabs
		tabLayout.setVisibility(View.GONE);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		/*
		 * Inflate the menu; this adds items to the action bar if it is present.
		 */
		getMenuInflater().inflate(R.menu.menu_home_act, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchItem.getActionView();
		// A non-empty query filters the current list by that text. Clearing the box reloads the
		// list unfiltered. Both typing and submitting trigger this, so results follow every
		// keystroke.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if (MyUtilities.hasText(query)) {
					refreshCurrentTab(query);
				} else {
					refreshTab();
				}
				// Returning false leaves SearchView's own default handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				if (MyUtilities.hasText(query)) {
					refreshCurrentTab(query);
				} else {
					refreshTab();
				}
				return false;
			}
		});
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			backButtonPressed();
			break;
		case R.id.menu_refreshItem:
			// The parameter is ignored by doInBackground.
			new SyncData().execute("");
			break;
		}
		// Runs after Up or refresh has already been handled.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reached from the floating button. The lists' string forms are compared with "" to tell
	 * whether anything is selected at all.
	 */
	public void selectedContacts() {
		try {
			String hierarchyTo = MyUtilities.replaceSqureBrace(SelectedMembersUtils.selected_hierarchy_list.toString());
			String phoneContactsTo = MyUtilities
					.replaceSqureBrace(SelectedMembersUtils.selected_phone_contacts_list.toString());
			String groupsTo = MyUtilities.replaceSqureBrace(SelectedMembersUtils.selected_groups_list.toString());
			if (hierarchyTo.equals("") && groupsTo.equals("") && phoneContactsTo.equals("")) {
				MyUtilities.showToast(getApplicationContext(), "Please select members");
			} else {
				// The result Intent carries no data; the selections stay in SelectedMembersUtils'
				// shared lists.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// A sync still running (rotation, back) would leave its dialog on this closed window; its
		// own dismiss then does nothing.
		if (progr != null)
			progr.dismiss();
		super.onDestroy();
	}

	private void refreshTab() {
		if (mViewPager != null) {
			// The fragment shown, by the tag the pager gives it: after a rotation the restored one,
			// not the adapter's new instance.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":"
					+ mViewPager.getCurrentItem());
			if (fragment instanceof HierarchyIndexDrilldownListFragment) {
				((HierarchyIndexDrilldownListFragment) fragment).refreshListViewData();
			} else if (fragment instanceof GroupsIndexFragment) {
				((GroupsIndexFragment) fragment).refreshListViewData();
			} else if (fragment instanceof PhoneContactsFragment) {
				((PhoneContactsFragment) fragment).refreshListViewData();
			} else if (fragment instanceof HierarchyIndexAllListFragment) {
				((HierarchyIndexAllListFragment) fragment).refreshListViewData();
			}
		}
	}

	private void refreshCurrentTab(String where) {
		if (mViewPager != null) {
			// The fragment shown, as in refreshTab.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":"
					+ mViewPager.getCurrentItem());
			if (fragment instanceof HierarchyIndexDrilldownListFragment) {
				((HierarchyIndexDrilldownListFragment) fragment).refreshList(where);
			} else if (fragment instanceof GroupsIndexFragment) {
				((GroupsIndexFragment) fragment).refreshList(where);
			} else if (fragment instanceof HierarchyIndexAllListFragment) {
				((HierarchyIndexAllListFragment) fragment).refreshList(where);
			} else if (fragment instanceof PhoneContactsFragment) {
				((PhoneContactsFragment) fragment).refreshList(where);
			}
		}
	}

	/**
	 * Reloads contacts and groups from the service off the main thread, showing a progress dialog
	 * while it runs. It then refreshes the visible list once the task is done.
	 */
	class SyncData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				if (MyUtilities.isOnline(getApplicationContext())) {
					// The stored groups are dropped before being fetched again. The table is not
					// cleared when the device is offline.
					DBUtil.getDBUtil(getApplicationContext()).DropLoginTable("groups");
					ServiceMethodes.getPhoneContacts(getApplicationContext());
					ServiceMethodes.getAllGroups(getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Errors are only printed, and the result is always ""; onPostExecute ignores it.
			return "";
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity field so onDestroy can dismiss it.
			progr = ProgressDialog.show(SelectForNewGroupMembersActivity.this, "", "", true);
			progr.setContentView(R.layout.custom_progress_dialog);
			progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		protected void onPostExecute(String result) {
			progr.dismiss();
			refreshTab();
		}
	}

	/**
	 * Supplies the pager's pages. Page 0 shows the contacts fragment until a drill-down fragment
	 * is set, and from then on shows that drill-down.
	 */
	class MyFragmentPagerAdaptor extends FragmentPagerAdapter implements PageFragmentListener {
		private final FragmentManager mFragmentManager = getSupportFragmentManager();
		/**
		 * Built during field initialisation, after the super constructor has run. It holds a
		 * single contacts fragment, so getCount is 1.
		 */
		ArrayList<Fragment> fgList = getFragmentListToShow();
		private HierarchyIndexDrilldownListFragment hierarchyIndexDrilldownListFragment;

		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}

		@Override
		public void onSwitchToNextFragment(String id, String oldId) {
			// The current drill-down level is removed so that the pager, on notifyDataSetChanged,
			// asks getItem again and receives the new child level.
			mFragmentManager.beginTransaction().remove(hierarchyIndexDrilldownListFragment).commit();
			hierarchyIndexDrilldownListFragment = HierarchyIndexDrilldownListFragment.newInstance(this);
			Bundle bundle = new Bundle();
			bundle.putString("title", "Hierarchy");
			bundle.putString("empId", id);
			bundle.putInt("type", type);
			// A child level is never marked last, so Back from it steps up rather than finishing.
			// It keeps oldId as the level it came from.
			hierarchyIndexDrilldownListFragment.setIsLastFrag(false);
			hierarchyIndexDrilldownListFragment.setEmpId(id);
			hierarchyIndexDrilldownListFragment.setOldEmpId(oldId);
			hierarchyIndexDrilldownListFragment.setArguments(bundle);
			hierarchyIndexDrilldownListFragment.setShowingChild(true);
			notifyDataSetChanged();
		}

		private ArrayList<Fragment> getFragmentListToShow() {
			ArrayList<Fragment> all = new ArrayList<>();

			PhoneContactsFragment phoneContactsFragment = PhoneContactsFragment.newInstance();
			Bundle contactsBundle = new Bundle();
			contactsBundle.putString("title", "Contacts");
			contactsBundle.putInt("type", type);
			phoneContactsFragment.setArguments(contactsBundle);
			all.add(phoneContactsFragment);
			return all;
		}

		/**
		 * Drill-down fragments return POSITION_NONE, so notifyDataSetChanged makes the pager
		 * rebuild that page. The contacts fragment keeps its place.
		 */
		public int getItemPosition(Object object) {
			if (object instanceof HierarchyIndexDrilldownListFragment) {
				return POSITION_NONE;
			}
			return POSITION_UNCHANGED;
		}

		/**
		 * Only page 0 has a drill-down to step back through; any other position does nothing.
		 */
		public void replaceChildFragment(BaseFragment oldFrg, int position) {
			Bundle bundle;
			switch (position) {
			case 0:
				boolean isLast = false;
				// A level with no parent id is sent to the signed-in user's own id. That becomes
				// the top level and is marked last, so the next Back finishes the screen.
				if (!MyUtilities.hasText(oldFrg.getOldEmpId())) {
					oldFrg.setOldEmpId(Singleton.getInstance(getApplicationContext()).getUserId());
					isLast = true;
				}
				// The old level is removed before the parent is built, for the same reason as in
				// onSwitchToNextFragment.
				mFragmentManager.beginTransaction().remove(oldFrg).commit();
				hierarchyIndexDrilldownListFragment = HierarchyIndexDrilldownListFragment.newInstance(this);
				bundle = new Bundle();
				bundle.putString("title", "Hierarchy");
				bundle.putString("empId", oldFrg.getOldEmpId());
				bundle.putInt("type", type);
				hierarchyIndexDrilldownListFragment.setEmpId(oldFrg.getOldEmpId());
				hierarchyIndexDrilldownListFragment.setIsLastFrag(isLast);
				hierarchyIndexDrilldownListFragment.setArguments(bundle);
				hierarchyIndexDrilldownListFragment.setShowingChild(true);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		@Override
		public Fragment getItem(int pos) {
			// Once a drill-down exists it replaces the contacts fragment on page 0.
			if (pos == 0) {
				return hierarchyIndexDrilldownListFragment == null ? fgList.get(pos)
						: hierarchyIndexDrilldownListFragment;
			}
			return fgList.get(pos);
		}

		@Override
		public int getCount() {
			return fgList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab strip is hidden, so this title ("Contacts" for the only page) is not shown
			// on screen.
			return fgList.get(position).getArguments().getString("title");
		}
	}
}
