package com.product.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.adaptores.ConferenceMembersAdaptor;
import com.product.db.DBAPI;
import com.product.listeners.DataChangedListner;
import com.product.pjsipcore.PjsipUtils;
import com.product.services.CRService;

import java.util.ArrayList;

/**
 * The running conference (preference "conference_id"): its members with per-member controls, and
 * commands for all members. CRService keeps the stored members current; its broadcast reloads the
 * list.
 */
public class ConferenceHomeActivity extends AppCompatActivity {

	private Toolbar toolBar;
	private ListView listView;
	private TextView txtNoData;
	private ConferenceMembersAdaptor adaptor;
	private ArrayList<Object> all;
	private PjsipUtils pjsipUtils;

	/**
	 * Sent by ServerMessages after CRService stored a new member list.
	 */
	private BroadcastReceiver conferenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
		}
	};

	/**
	 * Called after a command's reply was stored.
	 */
	private DataChangedListner dataChangedListner = new DataChangedListner() {
		@Override
		public void setChangedInfo(String info) {
			refreshList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_home);
		initGUI();
		setEvents();
		if (!CRService.isRunning)
			startService(new Intent(getApplicationContext(), CRService.class));
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Conference");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		listView = (ListView) findViewById(R.id.conference_list);
		txtNoData = (TextView) findViewById(R.id.txt_nodata);
		all = new ArrayList<>();
		// The adapter's ConferenceUtils reads the conference id now and sends every command below.
		adaptor = new ConferenceMembersAdaptor(this, all, dataChangedListner);
		listView.setAdapter(adaptor);
		pjsipUtils = new PjsipUtils(this);
	}

	private void setEvents() {
		findViewById(R.id.btn_mute_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adaptor.conferenceUtils.muteAllConference();
			}
		});
		findViewById(R.id.btn_unmute_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adaptor.conferenceUtils.UnMuteAllConference();
			}
		});
		findViewById(R.id.btn_end_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adaptor.conferenceUtils.endAllConference();
			}
		});
		findViewById(R.id.btn_reconnect_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adaptor.conferenceUtils.reconncetAllConference();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		pjsipUtils.registerCallBackReceivers(this, conferenceReceiver, PjsipUtils.GCM_CONFERENCE_ACTION);
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pjsipUtils.unRegisterCallBackReceivers(this, conferenceReceiver);
	}

	private void refreshList() {
		try {
			all.clear();
			all.addAll(DBAPI.getInstance(getApplicationContext()).getConferenceMembers());
			adaptor.notifyDataSetChanged();
			if (all.size() <= 0) {
				txtNoData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				txtNoData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_conference_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_refreshItem:
			adaptor.conferenceUtils.responseConference();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
