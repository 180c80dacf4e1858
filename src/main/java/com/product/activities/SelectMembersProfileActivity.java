package com.product.activities;

import android.app.ProgressDialog;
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
import com.product.fragments.HierarchyIndexDrilldownListFragment;
import com.product.listeners.PageFragmentListener;
import com.product.services.ServiceMethodes;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;
import com.product.utilities.SipMssgUtils;

import java.util.ArrayList;

/**
 * Members screen (type 22): the hierarchy drilldown, starting at the logged-in user, and the
 * groups. A member opens ProfileActivity, a group opens GroupInfoActivity; nothing is selected here.
 */
public class SelectMembersProfileActivity extends AppCompatActivity {

	private FloatingActionButton fab;
	private ViewPager mViewPager;
	private Toolbar toolBar;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;
	private TabLayout tabLayout;
	private int type=SipMssgUtils.MEMBERS_VIEW;
	/** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
	private ProgressDialog progr = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the other member screens; this one picks nothing, so its fab is hidden.
		setContentView(R.layout.activity_select_campaign_members);
		initGUI();
		// No background sync fetches the hierarchy, so an empty one is fetched on the first visit.
		if (DBAPI.getInstance(getApplicationContext()).getEmployesCount() <= 0 && MyUtilities.isOnline(getApplicationContext()))
			new SyncData().execute("");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A group may have been changed or deleted in GroupInfoActivity.
		refreshTab();
	}

	@Override
	protected void onDestroy() {
		if (progr != null)
			progr.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backButtonPressed();
	}
	private void backButtonPressed() {
		Fragment currentFragment = getSupportFragmentManager()
		    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
		   if(currentFragment!=null && currentFragment instanceof BaseFragment){
			   if(currentFragment.getView()!=null){
				    BaseFragment bf=(BaseFragment) currentFragment;
			         // A drilldown page that is not flagged last steps back one level instead of
			         // closing the screen.
			         if(bf.isShowingChild() && !bf.isLastFrag() ){
			          	myFragmentPagerAdaptor.replaceChildFragment(bf,mViewPager.getCurrentItem());
			         }
			         else{
			 			finish();
			         }
			   }
		        }
		   else{
			   finish();
		   }
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Members");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setVisibility(View.GONE);
		myFragmentPagerAdaptor=new MyFragmentPagerAdaptor();
		mViewPager.setAdapter(myFragmentPagerAdaptor);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mViewPager);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home_act, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				if (MyUtilities.hasText(query)) {
					refreshCurrentTab(query);
				} else {
					refreshTab();
				}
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
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case android.R.id.home:
			backButtonPressed();
			break;
		case R.id.menu_refreshItem:
			new SyncData().execute("");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Page 0 is the drilldown, created here at the logged-in user; page 1 is the groups list.
	 */
	class MyFragmentPagerAdaptor extends FragmentPagerAdapter implements PageFragmentListener{
		private final FragmentManager mFragmentManager = getSupportFragmentManager();  
        private HierarchyIndexDrilldownListFragment hierarchyIndexDrilldownListFragment ;  
		ArrayList<Fragment> fgList=getFragmentListToShow();
		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}
		
		@Override
		public void onSwitchToNextFragment(String id,String oldId) {
			// Removed at once, so the adapter does not find it again by its tag and reuse it.
			mFragmentManager.beginTransaction().remove(hierarchyIndexDrilldownListFragment).commitNow(); 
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
			String userId=Singleton.getInstance(getApplicationContext()).getUserId();
			// The first level is the user's own, flagged last, so back on it closes the screen.
			hierarchyIndexDrilldownListFragment=HierarchyIndexDrilldownListFragment.newInstance(this);
			Bundle bundle=new Bundle();
			bundle.putString("title", "Hierarchy");
			bundle.putString("empId", userId);
			bundle.putInt("type", type);
			hierarchyIndexDrilldownListFragment.setEmpId(userId);
			hierarchyIndexDrilldownListFragment.setIsLastFrag(true);
			hierarchyIndexDrilldownListFragment.setArguments(bundle);
			hierarchyIndexDrilldownListFragment.setShowingChild(true);
			all.add(hierarchyIndexDrilldownListFragment);
			GroupsIndexFragment groups=GroupsIndexFragment.newInstance();
			final Bundle groupsBundle=new Bundle();
			groupsBundle.putString("title", "Groups");
			groupsBundle.putInt("type", type);
			groups.setArguments(groupsBundle);
			all.add(groups);
			return all;
		}
		@Override
		public int getItemPosition(Object object) {
			if(object instanceof HierarchyIndexDrilldownListFragment){
				return POSITION_NONE;      
			}else{
				return POSITION_UNCHANGED;
			}
			}
		public void replaceChildFragment(BaseFragment oldFrg,int position)
		{
			switch (position) {
			case 0:
				{
					String userId=Singleton.getInstance(getApplicationContext()).getUserId();
					// With no recorded parent the step goes to the user's own level. That level is
					// flagged last, so the next back press finishes the screen.
					if (!MyUtilities.hasText(oldFrg.getOldEmpId())) {
						oldFrg.setOldEmpId(userId);
					}
					boolean isLast=oldFrg.getOldEmpId().equals(userId);
			        mFragmentManager.beginTransaction().remove(oldFrg).commitNow(); 
			        hierarchyIndexDrilldownListFragment=HierarchyIndexDrilldownListFragment.newInstance(this);
			        Bundle bundle=new Bundle();
					bundle.putString("title", "Hierarchy");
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
			return pos == 0 ? hierarchyIndexDrilldownListFragment : fgList.get(pos);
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
	/** Reloads every page whose view exists, so a page made while the tables were reloading is not left empty. */
	private void refreshTab() {
		if (mViewPager != null) {
			for (int i = 0; i < myFragmentPagerAdaptor.getCount(); i++) {
				// The fragment shown, by the tag the pager gives it: after a rotation the restored one.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
				if (fragment == null || fragment.getView() == null) {
					continue;
				}
				if (fragment instanceof HierarchyIndexDrilldownListFragment) {
					((HierarchyIndexDrilldownListFragment) fragment)
							.refreshListViewData();
				} else if (fragment instanceof GroupsIndexFragment) {
					((GroupsIndexFragment) fragment).refreshListViewData();
				}
			}
		}
	}
	private void refreshCurrentTab(String query) {
		if (mViewPager != null) {
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mViewPager.getCurrentItem());
			if (fragment instanceof HierarchyIndexDrilldownListFragment) {
				((HierarchyIndexDrilldownListFragment) fragment).refreshList(query);
			} else if (fragment instanceof GroupsIndexFragment) {
				((GroupsIndexFragment) fragment).refreshList(query);
			}
		}
	}
	/**
	 * The groups and hierarchy tables are dropped and reloaded only when the device is online.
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
			progr = ProgressDialog.show(SelectMembersProfileActivity.this, "", "", true);
			progr.setContentView(R.layout.custom_progress_dialog);
			progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		@Override
		protected void onPostExecute(String result) {
			progr.dismiss();
			refreshTab();
		}

	}

}
