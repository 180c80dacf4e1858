/*
 * Lets the user browse hierarchy and group contacts for a chat on two fixed tabs, Hierarchy and
 * Groups. The floating button is hidden, so this screen has no confirm step of its own. Submitting
 * a search filters the tab shown, and collapsing the search box reloads its full list. The refresh
 * item syncs hierarchy and group tables in the background, then reloads the tab shown.
 */
package com.product.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norrorex.spear.R;
import com.product.db.DBUtil;
import com.product.fragments.GroupsIndexFragment;
import com.product.fragments.HierarchyIndexAllListFragment;
import com.product.services.ServiceMethodes;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.SipMssgUtils;

import java.util.ArrayList;

public class SelectMembersChatActivity extends AppCompatActivity {

	private FloatingActionButton fab;
	private ViewPager mViewPager;
	private Toolbar toolBar;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;
	private MySharedPrefrenceUtils prefrenceUtils;
	private Context context;
	private TabLayout tabLayout;
	/**
	 * Passed to both page fragments as their "type" argument.
	 */
	private int type=SipMssgUtils.CHAT_VIEW;
	/** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
	private ProgressDialog progr = null;
	/**
	 * Unlike the campaign screen, no selection is read from the intent here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_campaign_members);
		prefrenceUtils=new MySharedPrefrenceUtils(getApplicationContext());
		initGUI();
		setEvents();
		setTabIcons();
	}

	/**
	 * Must run after initGUI, since it uses the pager, tabs and button found there.
	 */
	private void setEvents() {
		myFragmentPagerAdaptor=new MyFragmentPagerAdaptor();
		mViewPager.setAdapter(myFragmentPagerAdaptor);
		tabLayout.setupWithViewPager(mViewPager);
		fab.setVisibility(View.GONE);
	}
	
	private void setTabIcons() {
	}


	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Select Chat Member");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// MODE_FIXED spreads the two tabs across the full width instead of scrolling.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home_act, menu);
		SearchView searchView=(SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Only a submitted query filters; typing alone changes nothing, because
				// onQueryTextChange just returns false.
				if (MyUtilities.hasText(query)) {
					refreshCurrentTab(query);
				}
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		// Collapsing the search box restores the tab's full list. Returning true lets the item
		// collapse and expand.
		MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				refreshTab();
				return true;
			}
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}
		});
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case android.R.id.home:
			// The up arrow finishes directly and does not clear "share_intent_path" as
			// onBackPressed does.
			finish();
			break;
		case R.id.menu_refreshItem:
			new SyncData().execute("");
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * When offline it does nothing but show and then dismiss the spinner. When online it drops the
	 * groups and both hierarchy tables, then fetches hierarchy contacts before groups.
	 */
	class SyncData extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				if (MyUtilities.isOnline(getApplicationContext())) {
					DBUtil.getDBUtil(getApplicationContext()).DropLoginTable("groups");
					DBUtil.getDBUtil(getApplicationContext()).DropLoginTable("hierarchy_employee");
					DBUtil.getDBUtil(getApplicationContext()).DropLoginTable("hierarchy_relation");
					ServiceMethodes.getAllHierarchyContacts(getApplicationContext());
					ServiceMethodes.getAllGroups(getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			progr = ProgressDialog.show(SelectMembersChatActivity.this, "", "", true);
			progr.setContentView(R.layout.custom_progress_dialog);
			progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		@Override
		protected void onPostExecute(String result) {
			progr.dismiss();
			refreshTab();
		}

	}

	/**
	 * Always two fixed pages, Hierarchy and Groups, with no drilldown. After a rotation the pager
	 * shows the restored fragments, not these instances, so refreshTab looks the shown one up.
	 */
	class MyFragmentPagerAdaptor extends FragmentPagerAdapter{
		ArrayList<Fragment> fgList=getFragmentListToShow();
		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}
		private ArrayList<Fragment> getFragmentListToShow() {
			ArrayList<Fragment> all=new ArrayList<Fragment>();
			HierarchyIndexAllListFragment hierarchy=HierarchyIndexAllListFragment.newInstance();
			Bundle bundle=new Bundle();
			bundle.putString("title", "Hierarchy");
			bundle.putInt("type", type);
			hierarchy.setArguments(bundle);
			all.add(hierarchy);
			GroupsIndexFragment groups=GroupsIndexFragment.newInstance();
			final Bundle groupsBundle=new Bundle();
			groupsBundle.putString("title", "Groups");
			groupsBundle.putInt("type", type);
			groups.setArguments(groupsBundle);
			all.add(groups);
			return all;
		}
		@Override
		public Fragment getItem(int position) {
			return fgList.get(position);
		}
		@Override
		public int getCount() {
			return fgList.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return fgList.get(position).getArguments().getString("title");
		}
	}
	/**
	 * Reloads the full list of the tab shown, found by the pager's "android:switcher:" tag. No
	 * match means nothing happens.
	 */
	private void refreshTab() {
		if (mViewPager != null) {
			// The fragment shown, by the tag the pager gives it.
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
			if (fragment instanceof GroupsIndexFragment) {
				((GroupsIndexFragment) fragment).refreshListViewData();
			}
			else if (fragment instanceof HierarchyIndexAllListFragment) {
				((HierarchyIndexAllListFragment) fragment).refreshListViewData();
			}
		}
	}
	/**
	 * Same lookup as refreshTab, passing the query to the tab's refreshList.
	 */
	private void refreshCurrentTab(String query) {
		if (mViewPager != null) {
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
			if (fragment instanceof GroupsIndexFragment) {
				((GroupsIndexFragment) fragment).refreshList(query);
			}
			else if (fragment instanceof HierarchyIndexAllListFragment) {
				((HierarchyIndexAllListFragment) fragment).refreshList(query);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (progr != null)
			progr.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clears the "share_intent_path" preference before leaving, just as the campaign screen
		// does.
		prefrenceUtils.setValueByKey("share_intent_path", "");
		
		finish();
		
	}
}
