// Stand-in for com.google.android.gms.iid.InstanceID (Google Play services push registration): the token is
// made once per install and kept in SharedPreferences, then returned again.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

	private static final String PREFS = "com.google.android.gms.iid.InstanceID";
	private static final String KEY_TOKEN = "token";

	private final Context context;

	private InstanceID(Context context) {
		this.context = context.getApplicationContext();
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	/**
	 * One token per install, whatever the sender id and scope.
	 */
	public String getToken(String senderId, String scope, Bundle extras) {
		synchronized (InstanceID.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String token = prefs.getString(KEY_TOKEN, null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_TOKEN, token).commit();
			}
			return token;
		}
	}
}
