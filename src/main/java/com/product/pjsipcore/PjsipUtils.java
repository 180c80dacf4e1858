/*
 * Helpers bound to an Activity. One starts RegistrationIntentService depending on the shared
 * Singleton's state, and two wrap receiver registration for broadcast actions such as the
 * constants below. Each helper prints and swallows its own exceptions.
 */
package com.product.pjsipcore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

public class PjsipUtils {

    public static final String GCM_CAMPAIGN_ACTION = "com.product.gcm.DISPLAY_CAMPAIGN";
    public static final String GCM_CHAT_ACTION = "com.product.gcm.DISPLAY_CHAT";
    public static final String GCM_CONFERENCE_ACTION = "com.product.conference.CONFERENCE_UI";

    public Activity context;

    public PjsipUtils(Activity context) {
        this.context = context;
    }

    public void startRegistrationDevice() {
        try {
            Singleton singleton = Singleton.getInstance(context);

            // The service starts when already registered, or when the current version code differs
            // from the stored one as compared strings. For example, stored 12 against current 13
            // triggers registration.
            if (singleton.isRegistered() || !MyUtilities.getAppVersionCode(context).equalsIgnoreCase("" +
                    singleton.getAppVersionCode())) {

                Intent registerIntent = new Intent(context, RegistrationIntentService.class);
                context.startService(registerIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the Activity passed in, not the field; unregistering must later go through the same
     * Activity.
     */
    public void registerCallBackReceivers(Activity context, BroadcastReceiver receiver, String action) {

        try {
            context.registerReceiver(receiver, new IntentFilter(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterCallBackReceivers(Activity context, BroadcastReceiver receiver) {

        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
