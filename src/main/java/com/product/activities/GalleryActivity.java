package com.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norrorex.spear.R;
import com.product.fragments.GalleryAudioFragment;
import com.product.fragments.GalleryDocumentsFragment;
import com.product.fragments.GalleryImagesFragment;
import com.product.fragments.GalleryVideosFragment;
import com.product.utilities.GalleryUtilities;

import java.util.ArrayList;

/**
 * Lists images, videos, documents and audio in tabs. A tapped file is confirmed in
 * SendMediaFilesActivity (request 200) and its path goes back to the caller in the "path" extra.
 */
public class GalleryActivity extends AppCompatActivity {

	private ViewPager mViewPager;
	private Toolbar toolBar;
	private TabLayout tabLayout;
	private MyFragmentPagerAdaptor myFragmentPagerAdaptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initGUI();
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Gallery");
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
	 * Only a confirmed file closes the gallery; otherwise it stays open for another pick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == new GalleryUtilities().SENDT_INTENT_ONE && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent();
			intent.putExtra("path", data.getStringExtra("path"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	class MyFragmentPagerAdaptor extends FragmentPagerAdapter {
		ArrayList<Fragment> fgList = getFragmentListToShow();

		public MyFragmentPagerAdaptor() {
			super(getSupportFragmentManager());
		}

		private ArrayList<Fragment> getFragmentListToShow() {
			ArrayList<Fragment> all = new ArrayList<Fragment>();
			all.add(withTitle(GalleryImagesFragment.newInstance(), "Images"));
			all.add(withTitle(GalleryVideosFragment.newInstance(), "Videos"));
			all.add(withTitle(GalleryDocumentsFragment.newInstance(), "Documents"));
			all.add(withTitle(new GalleryAudioFragment(), "Audio"));
			return all;
		}

		private Fragment withTitle(Fragment fragment, String title) {
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			fragment.setArguments(bundle);
			return fragment;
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
