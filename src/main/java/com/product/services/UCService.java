/*
 * Background service that, on each start, replaces its timer with one that syncs through
 * ServiceMethodes.allMethodsDoinBackgroud when the device is online and a user id is set. The
 * static isRunning flag turns true after a run that passed those checks and false when the service
 * is destroyed.
 */
package com.product.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.Timer;
import java.util.TimerTask;

public class UCService extends Service {

	private Timer tim = null;
	public static boolean isRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The previous timer is cancelled so repeated start calls do not stack several hourly
		// schedules.
		if (tim != null)
			tim.cancel();
		tim = new Timer();
		// runs immediately, then once every hour
		tim.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					Singleton si = Singleton.getInstance(getApplicationContext());
					if (MyUtilities.isOnline(getApplicationContext())
							&& si.getUserId() != null) {
						ServiceMethodes.allMethodsDoinBackgroud(getApplicationContext());
						isRunning = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, 0, 1 * 60 *60*1000);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			isRunning = false;
			if (tim != null)
				tim.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
