/*
 * Routes an incoming server message. A body that mentions "header" along with both "Handrisers"
 * and "Unanswered" is stored as conference data. A conference-action broadcast then goes out to
 * registered receivers.
 */
package com.product.pjsipcore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.product.model.ConferenceMembers;
import com.product.services.CRService;

import java.util.List;

public class ServerMessages {

    public void storeMessage(Context context, String mssgBody) {
        try {
            // These are plain substring tests on the raw text, so the words pass anywhere in the
            // body, even inside a value.
            if (mssgBody != null && mssgBody.contains("header")) {

                if (mssgBody.contains("Handrisers") && mssgBody.contains("Unanswered")) {

                    // Constructed only for its side effect of rewriting the conference tables. It
                    // catches its own errors, so the broadcast still fires after a failed parse.
                    new ConferenceMembers(context, mssgBody);

                    sendBroadcast(context, PjsipUtils.GCM_CONFERENCE_ACTION);

                }

            }

        } catch (Exception e) {
            context.stopService(new Intent(context, CRService.class));
            e.printStackTrace();
        }
    }

    // Notifies receivers registered for the given action
    public void sendBroadcast(Context context, String action) {

        try {
            Intent intent = new Intent(action);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Boolean isActivityRunning(Class activityClass, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {

            if (activityClass.getCanonicalName().equalsIgnoreCase(task.topActivity.getClassName()))
                return true;
        }

        return false;
    }

}
