/*
 * Runs one request through WebServices.getDataFromServer on a background thread while a progress
 * dialog is shown. It then passes the resulting ResponseStatus to the TaskListeners callback on
 * the UI thread. The caller must call setMyListner before the task finishes, or the result is
 * dropped.
 */
package com.product.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.norrorex.spear.R;
import com.product.listeners.TaskListeners;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;

public class FetchingDataFromCloudTask extends AsyncTask<String, Integer, ResponseStatus> {

	private Activity context;
	private String inputs, url;
	private ProgressDialog progr = null;
	private TaskListeners listeners;

	/**
	 * The title and description are accepted but not stored or shown; the dialog text is fixed in
	 * onPreExecute.
	 */
	public FetchingDataFromCloudTask(Activity context, String title,
			String description, String url, String inputs) {
		this.context = context;
		this.url = url;
		this.inputs = inputs;
	}

	public void setMyListner(TaskListeners listener) {
		this.listeners = listener;
	}

	@Override
	protected ResponseStatus doInBackground(String... params) {

		// Uses the url and inputs from the constructor. The params passed to execute are ignored.
		return WebServices.getDataFromServer(context,
				url, inputs, true);
	}

	@Override
	protected void onPostExecute(ResponseStatus responseStatus) {
		if (progr != null)
			progr.dismiss();
		// completedTask gets whatever doInBackground returned, including a null ResponseStatus.
		if (listeners != null)
			listeners.completedTask(responseStatus);

	}

	@Override
	protected void onPreExecute() {

		try {

			// Any failure while showing the dialog is caught so the request still runs. progr then
			// stays null and is skipped on dismiss.
			progr = ProgressDialog
					.show(context, "", "Connecting to server...", true);
			progr.setContentView(R.layout.custom_progress_dialog);
			progr.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);
	}

}
