package com.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.norrorex.spear.R;
import com.product.fragments.SendCampaignMssgFragment;
import com.product.fragments.SendCampaignPollFragment;
import com.product.fragments.SendCampaignVoiceBroadcastFragment;
import com.product.utilities.GalleryUtilities;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

/**
 * Hosts the SMS, Poll and Voice Broadcast send pages for the recipients picked in
 * SelectMembersCampaignActivity, and hands recorded or chosen audio files to the voice page.
 */
public class NewCampaignActivity extends AppCompatActivity {

	private ViewPager mViewPager;
	private Toolbar toolBar;
	private TabLayout tabLayout;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;
	private String hierarchyTo, mobileNoTo, groupsTo, size;
	/**
	 * Page of the voice broadcast fragment; 400 is GalleryUtilities' private gallery request code.
	 */
	private final int VOICE_PAGE = 2;
	private final int GALLERY_PICKER_RESULT = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate, so fragments restored with the activity get the
		// recipients too.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new MembersCallbacks(), false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_campaign);
		startUp();
		initGUI();
	}

	private void startUp() {
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				hierarchyTo = bundle.getString("hierarchyTo");
				mobileNoTo = bundle.getString("mobileNoTo");
				groupsTo = bundle.getString("groupsTo");
				size = bundle.getString("size");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("New Campaign");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		myFragmentPagerAdaptor = new MyFragmentPagerAdaptor();
		mViewPager.setAdapter(myFragmentPagerAdaptor);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(mViewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The voice page starts the recorder (request 100) and the gallery (request 400) on this
	 * activity. Both return the file in the "path" extra; a cancelled recording is deleted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			GalleryUtilities galleryUtilities = new GalleryUtilities();
			if (data != null && (requestCode == galleryUtilities.CREAT_NEW_ONE || requestCode == GALLERY_PICKER_RESULT)) {
				String path = galleryUtilities.statusOfMediaFile(requestCode, resultCode, data, this, data.getStringExtra("path"));
				// Showing the voice page first makes sure its fragment exists.
				mViewPager.setCurrentItem(VOICE_PAGE);
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + VOICE_PAGE);
				if (MyUtilities.hasText(path) && fragment instanceof SendCampaignVoiceBroadcastFragment) {
					((SendCampaignVoiceBroadcastFragment) fragment).fileSelcted(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the recipients to each send page once its view exists, so its members label shows
	 * them. The extras arrive in the order hierarchyTo, mobileNoTo, groupsTo, size; membersSelected
	 * takes hierarchyTo, groupsTo, mobileNoTo, size.
	 */
	class MembersCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
		@Override
		public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
			if (f instanceof SendCampaignMssgFragment) {
				((SendCampaignMssgFragment) f).membersSelected(hierarchyTo, groupsTo, mobileNoTo, size);
			} else if (f instanceof SendCampaignPollFragment) {
				((SendCampaignPollFragment) f).membersSelected(hierarchyTo, groupsTo, mobileNoTo, size);
			} else if (f instanceof SendCampaignVoiceBroadcastFragment) {
				((SendCampaignVoiceBroadcastFragment) f).membersSelected(hierarchyTo, groupsTo, mobileNoTo, size);
			}
		}
	}

	class MyFragmentPagerAdaptor extends FragmentPagerAdapter {
		ArrayList<Fragment> fgList = getFragmentListToShow();

		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}

		private ArrayList<Fragment> getFragmentListToShow() {
			ArrayList<Fragment> all = new ArrayList<Fragment>();
			SendCampaignMssgFragment mssg = SendCampaignMssgFragment.newInstance();
			Bundle smsArgs = new Bundle();
			smsArgs.putString("title", "SMS");
			mssg.setArguments(smsArgs);
			all.add(mssg);
			// The poll fragment sets its own "title" argument.
			all.add(SendCampaignPollFragment.newInstance());
			SendCampaignVoiceBroadcastFragment voice = SendCampaignVoiceBroadcastFragment.newInstance();
			Bundle voiceArgs = new Bundle();
			voiceArgs.putString("title", "Voice Broadcast");
			voice.setArguments(voiceArgs);
			all.add(voice);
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
}
