package com.product.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.adaptores.ChatThreadAdaptore;
import com.product.db.DBAPI;
import com.product.pjsipcore.PjsipUtils;

import java.util.ArrayList;

/**
 * Chat threads, newest first, one row per conversation. The button opens the chat member picker.
 */
public class ChatThreadsActivity extends AppCompatActivity {

	private Toolbar toolBar;
	private RecyclerView recyclerView;
	private TextView txtNoData;
	private FloatingActionButton fab;
	private ChatThreadAdaptore adaptore;
	private ArrayList<Object> all;
	private PjsipUtils pjsipUtils;

	/**
	 * A message stored elsewhere (a push or a finished download) changes the thread rows.
	 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_threads);
		initGUI();
		setEvents();
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Chat");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerView = (RecyclerView) findViewById(R.id.chat_thread_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		txtNoData = (TextView) findViewById(R.id.txt_nodata);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		all = new ArrayList<>();
		adaptore = new ChatThreadAdaptore(this, all);
		recyclerView.setAdapter(adaptore);
		pjsipUtils = new PjsipUtils(this);
	}

	private void setEvents() {
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SelectMembersChatActivity.class));
			}
		});
	}

	/**
	 * Reloads on every return, since a conversation opened from here updates its thread row.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pjsipUtils.registerCallBackReceivers(this, chatReceiver, PjsipUtils.GCM_CHAT_ACTION);
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pjsipUtils.unRegisterCallBackReceivers(this, chatReceiver);
	}

	private void refreshList() {
		try {
			all.clear();
			all.addAll(DBAPI.getInstance(getApplicationContext()).getChatThread(null));
			adaptore.notifyDataSetChanged();
			if (all.size() <= 0) {
				txtNoData.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			} else {
				txtNoData.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
