/*
 * Polls a conference endpoint every 20 seconds while the service is started. Each start replaces
 * the running Timer; its task, when online, sends a ConferenceResponse JSON to the configured URL
 * and passes the reply to ServerMessages.storeMessage. onDestroy cancels the timer and clears the
 * static isRunning flag.
 */
package com.product.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norrorex.spear.R;
import com.product.pjsipcore.ServerMessages;
import com.product.utilities.Configurations;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONStringer;

public class CRService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service runs only through start requests.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// Cancelling the previous timer keeps repeated start requests from stacking several
		// polling loops.
		if (tim != null)
			tim.cancel();
		tim = new Timer();
		tim.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				// this will be executed on a background thread
				try
				{
					if (MyUtilities.isOnline(getApplicationContext()))
					{
						Configurations url = new Configurations(getApplicationContext());
						String resultData = WebServices.getDataFromServerForConference(getApplicationContext(), url.getConferenceURL(),
								getResponseConference(getApplicationContext()));
						ServerMessages message = new ServerMessages();
						message.storeMessage(getApplicationContext(), resultData);
						// Set only after an online round finishes without an exception.
						isRunning = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 0, 20000);
	}

	/**
	 * Builds the poll body from the stored conference ID, the current user ID, the current date
	 * and the owner_id string resource.
	 */
	private String getResponseConference(Context context)
	{
		JSONStringer jsEvent = null;
		try
		{
			MySharedPrefrenceUtils prefrenceUtils = new MySharedPrefrenceUtils(context);
			String conferenceID = prefrenceUtils.getValueByKeyDefault0(prefrenceUtils.CONFERENCE_ID);
			Singleton singleton = Singleton.getInstance(context);
			String userId = singleton.getUserId();
			jsEvent = new JSONStringer().object().key("from").value(userId).key("type").value("ConferenceResponse").key("timeStamp")
					.value(MyUtilities.getCurrentDate()).key("conference_id").value(conferenceID).key("ownerId")
					.value(context.getString(R.string.owner_id)).endObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsEvent.toString();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			isRunning = false;
			if (tim != null)
			{
				tim.cancel();
				Log.v("My service", "Stop");
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Static, so any code in the process can read it without holding a reference to the service.
	 */
	public static boolean isRunning = false;
	private Timer tim = null;
}
