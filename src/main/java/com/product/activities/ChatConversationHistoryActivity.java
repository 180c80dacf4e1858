package com.product.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.norrorex.spear.R;
import com.product.adaptores.ChatConversationAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.ChatT;
import com.product.listeners.OnLoadMoreListener;
import com.product.pjsipcore.PjsipUtils;
import com.product.tasks.SendGroupIMorBroadcastTask;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.ArrayList;

/**
 * One conversation: "toId", "toName" and "isGrp" (1 when toId is a group). Messages are kept newest
 * first and drawn bottom up, so older pages load while scrolling up.
 */
public class ChatConversationHistoryActivity extends AppCompatActivity {

	private Toolbar toolBar;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private EditText edtMssg;
	private View btnSend;
	private ChatConversationAdaptore adaptore;
	private ArrayList<Object> all;
	private PjsipUtils pjsipUtils;
	private String toId, toName;
	private int isGrp;
	/**
	 * Page size; each load-more reads one page more than is shown.
	 */
	private int total = 20;

	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
			clearUnreadCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_conversation);
		toId = getIntent().getStringExtra("toId");
		toName = getIntent().getStringExtra("toName");
		isGrp = getIntent().getIntExtra("isGrp", 0);
		initGUI();
		setEvents();
		clearUnreadCount();
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("" + toName);
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerView = (RecyclerView) findViewById(R.id.chat_list);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
		recyclerView.setLayoutManager(layoutManager);
		edtMssg = (EditText) findViewById(R.id.edt_mssg);
		btnSend = findViewById(R.id.btn_send);
		all = new ArrayList<>();
		adaptore = new ChatConversationAdaptore(this, all, recyclerView, layoutManager);
		recyclerView.setAdapter(adaptore);
		pjsipUtils = new PjsipUtils(this);
	}

	private void setEvents() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		adaptore.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				try {
					// Older rows follow the shown ones in the newest-first result.
					ArrayList<Object> more = DBAPI.getInstance(getApplicationContext())
							.getchatConversation(toId, "" + (all.size() + total));
					if (more.size() > all.size()) {
						int start = all.size();
						all.addAll(more.subList(start, more.size()));
						adaptore.notifyItemRangeInserted(start, more.size() - start);
					}
					adaptore.setLoaded();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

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

	/**
	 * Opening the conversation reads its messages, so its thread row's unread count becomes 0.
	 */
	private void clearUnreadCount() {
		try {
			DBAPI db = DBAPI.getInstance(getApplicationContext());
			for (Object o : db.getChatThread(null)) {
				ChatT thread = (ChatT) o;
				if (toId.equals(thread.getToId())) {
					thread.setCount(0);
					db.setChatThreadUpdateByID(thread);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshList() {
		try {
			all.clear();
			all.addAll(DBAPI.getInstance(getApplicationContext()).getchatConversation(toId, "" + total));
			adaptore.notifyDataSetChanged();
			adaptore.setLoaded();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message is stored at once, which also updates the thread row, and posted in the background.
	 */
	private void sendMessage() {
		try {
			String mssg = edtMssg.getText().toString().trim();
			if (!MyUtilities.hasText(mssg)) {
				MyUtilities.showToast(getApplicationContext(), "Please enter message");
			} else {
				ChatT chatT = new ChatT();
				chatT.setToId(toId);
				chatT.setToName(toName);
				chatT.setIsGrp(isGrp);
				chatT.setMssg(mssg);
				chatT.setSenderName(Singleton.getInstance(getApplicationContext()).getDisplayName());
				chatT.settStamp("" + System.currentTimeMillis());
				chatT.setCount(0);
				chatT.setIsSelf(1);
				DBAPI.getInstance(getApplicationContext()).storeChat(chatT);
				new SendGroupIMorBroadcastTask(getApplicationContext(), chatT).execute();
				edtMssg.setText("");
				refreshList();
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
