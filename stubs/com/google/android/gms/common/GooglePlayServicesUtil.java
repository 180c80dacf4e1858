// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services): the stand-in
// services are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
