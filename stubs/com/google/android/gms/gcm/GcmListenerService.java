// Stand-in for com.google.android.gms.gcm.GcmListenerService (Google Play services push listener): push delivery is
// not rebuilt. A push is delivered by starting the app's listener service with the message in its extras, as Play
// services does; here the host (Robolectric, a test, the start) does that. The extras, less "from", go to
// onMessageReceived off the main thread, then the service stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final Bundle data = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
		final String from = data.getString("from");
		data.remove("from");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					onMessageReceived(from, data);
				} finally {
					stopSelf(startId);
				}
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
