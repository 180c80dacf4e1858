/*
 * Sends one ChatT message through FilesServer.setIMChatdata on a background thread and returns its
 * status code. Nothing reads the result, because onPostExecute is empty.
 */
package com.product.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.product.db.tables.ChatT;
import com.product.services.FilesServer;

public class SendGroupIMorBroadcastTask extends AsyncTask<String, Integer, Integer> {

	private Context context;
	private ChatT chatT;

	public SendGroupIMorBroadcastTask(Context context,ChatT chatT) {
		this.context = context;
		this.chatT = chatT;
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Stays 0 when setIMChatdata throws, because the exception is caught and printed.
		Integer statusCode = 0;

		try {
			statusCode = FilesServer.setIMChatdata(context, chatT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}
	

}
