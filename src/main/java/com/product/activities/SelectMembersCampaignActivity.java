/*
 * Lets the user pick campaign members from tabbed pages and hands the picks to
 * NewCampaignActivity. The picks live in the static lists of SelectedMembersUtils. On a fresh
 * start they are cleared and refilled from the comma-separated "hierarchyTo", "groupsTo" and
 * "mobileNoTo" intent extras. The pager's page 0 shows Groups until a
 * HierarchyIndexDrilldownListFragment is created through the adapter's PageFragmentListener
 * callbacks, and back presses then step up one level at a time. Search, back and refresh all act
 * on the page shown, which they find by the tag FragmentPagerAdapter gives it. The floating button
 * turns the lists back into strings and a member total for the next screen.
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
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.fragments.BaseFragment;
import com.product.fragments.GroupsIndexFragment;
import com.product.fragments.HierarchyIndexAllListFragment;
import com.product.fragments.HierarchyIndexDrilldownListFragment;
import com.product.fragments.PhoneContactsFragment;
import com.product.listeners.PageFragmentListener;
import com.product.services.ServiceMethodes;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.Singleton;
import com.product.utilities.SipMssgUtils;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class SelectMembersCampaignActivity extends AppCompatActivity {

	private FloatingActionButton fab;
	private ViewPager mViewPager;
	private Toolbar toolBar;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;
	private MySharedPrefrenceUtils prefrenceUtils;
	private TabLayout tabLayout;
	/**
	 * Passed to every page fragment as its "type" argument.
	 */
	private int type=SipMssgUtils.CAMPAIGN_VIEW;
	/** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
	private ProgressDialog progr = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_campaign_members);
		// This must run before any page fragment is built, so the pages start from the selection
		// passed in by the caller. A screen recreated (rotation) keeps the members picked so far.
		if (savedInstanceState == null)
			startUpMethod();
		// The "campaign_members" flag is set to false here and again in selectedContacts; nothing
		// in this class sets it true.
		prefrenceUtils=new MySharedPrefrenceUtils(getApplicationContext());
		prefrenceUtils.setBooleanValueByKey("campaign_members",false);
		initGUI();
		setTabIcons();
		setEvents();
	}
	/**
	 * Clears the shared lists first, so an intent with no extras starts with an empty selection.
	 * If an exception is thrown it is only printed, and whatever was added before it stays.
	 */
	private void startUpMethod() {
		try {
			clearSelectedContacts();
			Bundle bundle=getIntent().getExtras();
			if (bundle != null) {
				String hierarchyTo=bundle.getString("hierarchyTo");
				String groupsTo=bundle.getString("groupsTo");
				String mobileNoTo=bundle.getString("mobileNoTo");
				if (MyUtilities.hasText(hierarchyTo)) {
					// Splits on commas and trims the spaces around them, e.g. "a, b ,c" gives [a,
					// b, c]. The list is only filled when MyUtilities.hasText returns true for that
					// extra.
					SelectedMembersUtils.selected_hierarchy_list.addAll(Arrays.asList(hierarchyTo.split("\\s*,\\s*")));
				}
				if (MyUtilities.hasText(groupsTo)) {
					SelectedMembersUtils.selected_groups_list.addAll(Arrays.asList(groupsTo.split("\\s*,\\s*")));
				}
				if (MyUtilities.hasText(mobileNoTo)) {
					SelectedMembersUtils.selected_phone_contacts_list.addAll(Arrays.asList(mobileNoTo.split("\\s*,\\s*")));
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
	 * Clears the "share_intent_path" preference on every call, whichever branch runs after it.
	 */
	private void backButtonPressed() {
		prefrenceUtils.setValueByKey("share_intent_path", "");
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// so this finds the fragment actually shown, including one restored after recreation.
		Fragment currentFragment = getSupportFragmentManager()
		    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
		   if(currentFragment!=null && currentFragment instanceof BaseFragment){
			   // If the fragment is a BaseFragment but has no view yet, the press does nothing.
			   if(currentFragment.getView()!=null){
				    BaseFragment bf=(BaseFragment) currentFragment;
			         // A drilldown level that is showing a child and is not flagged last goes up
			         // one level and stays on this screen. Any other case leaves the screen.
			         if(bf.isShowingChild() && !bf.isLastFrag() ){
			          	myFragmentPagerAdaptor.replaceChildFragment(bf,mViewPager.getCurrentItem());
			         }
			         else{
			 			finish();
				 		// The shared lists are emptied on both exit paths, so the picks do not
				 		// stay in memory after the screen closes.
				 		clearSelectedContacts();
			         }
			   }
		        }
		   else{
			   finish();
			   clearSelectedContacts();
		   }
	}
	
	
	private void setEvents() {
		// Confirms the selection; see selectedContacts.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedContacts();
			}
		});
	}
	
	/**
	 * Creating the adapter builds the page fragments through its fgList initializer, which is why
	 * onCreate runs startUpMethod before this.
	 */
	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Select Campaign Members");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		myFragmentPagerAdaptor=new MyFragmentPagerAdaptor();
		mViewPager.setAdapter(myFragmentPagerAdaptor);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mViewPager);
	
	}
	private void setTabIcons() {
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home_act, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// When MyUtilities.hasText is true for the query, the current page is filtered by
				// it; otherwise the page reloads its full list.
				if (MyUtilities.hasText(query)) {
					refreshCurrentTab(query);
				} else {
					refreshTab();
				}
				// Returning false leaves the SearchView's own default handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Runs on every keystroke, so the page filters as the user types, and clearing the
				// box reloads the full list.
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
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		// The toolbar's up arrow behaves exactly like the back key.
		case android.R.id.home:
			backButtonPressed();
			break;
		case R.id.menu_refreshItem:
			// The "" argument is not read by doInBackground.
			new SyncData().execute("");
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	public void selectedContacts() {
		try {
			prefrenceUtils.setBooleanValueByKey("campaign_members",false);
			// Each list's toString, e.g. "[a, b]", is passed through MyUtilities.replaceSqureBrace
			// before it is sent on.
			String hierarchyTo = MyUtilities.replaceSqureBrace(SelectedMembersUtils.selected_hierarchy_list.toString());
			String phoneContactsTo = MyUtilities.replaceSqureBrace(SelectedMembersUtils.selected_phone_contacts_list.toString());
			String groupsTo = MyUtilities.replaceSqureBrace(SelectedMembersUtils.selected_groups_list.toString());
			// Only when all three strings equal "" does the user get a toast instead of moving on.
			if (hierarchyTo.equals("") && groupsTo.equals("")&& phoneContactsTo.equals("")) {
				MyUtilities.showToast(getApplicationContext(), "Please select members");
			} else {
				Intent intent = new Intent(getApplicationContext(), NewCampaignActivity.class);
				intent.putExtra("hierarchyTo", hierarchyTo);
				intent.putExtra("mobileNoTo", phoneContactsTo);
				intent.putExtra("groupsTo", groupsTo);
				// Hierarchy and phone entries count one each. Each selected group adds its member
				// count from the database, e.g. 2 hierarchy + 1 phone + a 5-member group gives
				// "8".
				int allMember=SelectedMembersUtils.getSelected_hierarchy_list().size()+SelectedMembersUtils.getSelected_phone_contacts_list().size();
				int allGroups=0;
				for (int ii = 0; ii < SelectedMembersUtils.getSelected_groups_list().size(); ii++) {
					// If a count is not a number, parseInt throws, the outer catch prints it, and
					// no screen is started.
					int membersCount = Integer.parseInt(DBAPI.getInstance(getApplicationContext())
							.getGroupMembersCount(SelectedMembersUtils.getSelected_groups_list().get(ii)));
					allGroups=allGroups+membersCount;
				 }
				intent.putExtra("size",""+(allMember+allGroups));//counts the members of selected groups, not the groups
				startActivity(intent);
				// The selection is cleared after the intent already holds its strings, so
				// NewCampaignActivity gets the values.
				clearSelectedContacts();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (progr != null)
			progr.dismiss();
		super.onDestroy();
	}
	/**
	 * Implements PageFragmentListener so each drilldown fragment, made with newInstance(this), can
	 * call back here to move down a level.
	 */
	class MyFragmentPagerAdaptor extends FragmentPagerAdapter implements PageFragmentListener{
		private final FragmentManager mFragmentManager = getSupportFragmentManager();  
        private HierarchyIndexDrilldownListFragment hierarchyIndexDrilldownListFragment ;  
		/**
		 * Built in a field initializer, once per adapter, after the outer fields such as type are
		 * set. It holds two pages: Groups, then Contacts.
		 */
		ArrayList<Fragment> fgList=getFragmentListToShow();
		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}
		
		/**
		 * Replaces the current drilldown fragment with one for id and keeps oldId so a back press
		 * can return to it. notifyDataSetChanged makes the pager re-ask getItemPosition, which
		 * drops the old instance, and getItem(0) then returns the new one.
		 */
		@Override
		public void onSwitchToNextFragment(String id,String oldId) {
			// The commit is asynchronous; the fragment removed is the one the field held before
			// this call.
			mFragmentManager.beginTransaction().remove(hierarchyIndexDrilldownListFragment).commit(); 
            hierarchyIndexDrilldownListFragment=HierarchyIndexDrilldownListFragment.newInstance(this);
            Bundle bundle=new Bundle();
			bundle.putString("title", "Hierarchy");
			bundle.putString("empId", id);
			bundle.putInt("type", type);
			hierarchyIndexDrilldownListFragment.setIsLastFrag(false);
			hierarchyIndexDrilldownListFragment.setEmpId(id);
			hierarchyIndexDrilldownListFragment.setOldEmpId(oldId);
			hierarchyIndexDrilldownListFragment.setArguments(bundle);
			hierarchyIndexDrilldownListFragment.setShowingChild(true);
            notifyDataSetChanged();
		}
		private ArrayList<Fragment> getFragmentListToShow() {
			ArrayList<Fragment> all=new ArrayList<Fragment>();
			GroupsIndexFragment groups=GroupsIndexFragment.newInstance();
			final Bundle groupsBundle=new Bundle();
			groupsBundle.putString("title", "Groups");
			groupsBundle.putInt("type", type);
			groups.setArguments(groupsBundle);
			all.add(groups);
			PhoneContactsFragment phoneContactsFragment=PhoneContactsFragment.newInstance();
			Bundle contactsBundle=new Bundle();
			contactsBundle.putString("title", "Contacts");
			contactsBundle.putInt("type", type);
			phoneContactsFragment.setArguments(contactsBundle);
			all.add(phoneContactsFragment);
			return all;
			
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard a drilldown page on notifyDataSetChanged and
			// fetch page 0 again. All other pages keep their instances.
			if(object instanceof HierarchyIndexDrilldownListFragment){
								 
				return POSITION_NONE;      
			}else{

				return POSITION_UNCHANGED;
			}
			}
		/**
		 * Only page 0 has levels to step back through; other positions are ignored.
		 */
		public void replaceChildFragment(BaseFragment oldFrg,int position)
		{
		    
			switch (position) {
			case 0:
				{
					boolean isLast=false;
					// When MyUtilities.hasText is false for the old id, the step goes to the
					// Singleton's user id. The new fragment is flagged last, so the next back
					// press finishes the screen.
					if (!MyUtilities.hasText(oldFrg.getOldEmpId())) {
						oldFrg.setOldEmpId(Singleton.getInstance(getApplicationContext()).getUserId());
						isLast=true;
					}
			        mFragmentManager.beginTransaction().remove(oldFrg).commit(); 
			        hierarchyIndexDrilldownListFragment=HierarchyIndexDrilldownListFragment.newInstance(this);
			        Bundle bundle=new Bundle();
					bundle.putString("title", "Hierarchy");
					// The new level shows the old fragment's parent id, i.e. one step up.
					bundle.putString("empId", oldFrg.getOldEmpId());
					bundle.putInt("type", type);
					hierarchyIndexDrilldownListFragment.setEmpId(oldFrg.getOldEmpId());
					hierarchyIndexDrilldownListFragment.setIsLastFrag(isLast);
					hierarchyIndexDrilldownListFragment.setArguments(bundle);
					hierarchyIndexDrilldownListFragment.setShowingChild(true);
			        notifyDataSetChanged();
				}
				break;
				
			default:
				break;
			}

			}
		@Override
		public Fragment getItem(int pos) {
			// Page 0 is the newest drilldown fragment once one exists, otherwise Groups. Page 1 is
			// always Contacts.
			return pos == 0 ?(hierarchyIndexDrilldownListFragment==null?fgList.get(pos):hierarchyIndexDrilldownListFragment) : fgList.get(pos);
		}
		@Override
		public int getCount() {
			return fgList.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from fgList, so page 0 keeps the "Groups" title even while a drilldown
			// fragment is shown.
			return fgList.get(position).getArguments().getString("title");
		}
	}
	/**
	 * Reloads the full list of the page shown. If no fragment has that tag yet, instanceof is
	 * false and nothing happens.
	 */
	private void refreshTab() {
		if (mViewPager != null) {
			// The fragment shown, by the tag the pager gives it: after a rotation the restored one,
			// not the adapter's own instance.
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
			if (fragment instanceof HierarchyIndexDrilldownListFragment) {
				((HierarchyIndexDrilldownListFragment) fragment)
						.refreshListViewData();
			} else if (fragment instanceof GroupsIndexFragment) {
				((GroupsIndexFragment) fragment).refreshListViewData();
			}
			else if (fragment instanceof PhoneContactsFragment) {
				((PhoneContactsFragment) fragment).refreshListViewData();
			}
			else if (fragment instanceof HierarchyIndexAllListFragment) {
				((HierarchyIndexAllListFragment) fragment).refreshListViewData();
			}
		}
	}
	/**
	 * Same lookup as refreshTab, but passes the query to the page's refreshList.
	 */
	private void refreshCurrentTab(String query) {
		if (mViewPager != null) {
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
			if (fragment instanceof HierarchyIndexDrilldownListFragment) {
				((HierarchyIndexDrilldownListFragment) fragment).refreshList(query);
			} else if (fragment instanceof GroupsIndexFragment) {
				((GroupsIndexFragment) fragment).refreshList(query);
			}
			else if (fragment instanceof HierarchyIndexAllListFragment) {
				((HierarchyIndexAllListFragment) fragment).refreshList(query);
			}
			else if (fragment instanceof PhoneContactsFragment) {
				((PhoneContactsFragment) fragment).refreshList(query);
			}
		}
	}
	/**
	 * Phone contacts are reloaded every time. The groups table is dropped and fetched again only
	 * when MyUtilities.isOnline is true. Errors are printed and "" is still returned, so
	 * onPostExecute always runs.
	 */
	class SyncData extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				ServiceMethodes.getPhoneContacts(getApplicationContext());
				if (MyUtilities.isOnline(getApplicationContext())) {
					DBUtil.getDBUtil(getApplicationContext()).DropLoginTable("groups");
					ServiceMethodes.getAllGroups(getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			progr = ProgressDialog.show(SelectMembersCampaignActivity.this, "", "", true);
			// Replaces the dialog's default content with the custom progress layout.
			progr.setContentView(R.layout.custom_progress_dialog);
			// A transparent background, so only the custom progress layout is
			// visible.
			progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		@Override
		protected void onPostExecute(String result) {
			progr.dismiss();
			// Runs after dismiss, so the page shown reloads from the freshly synced tables.
			refreshTab();
		}

	}

}
