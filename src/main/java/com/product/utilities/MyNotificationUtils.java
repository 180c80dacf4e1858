/*
 * Posts and cancels status bar notifications through the compat notification manager, using the
 * app name, small icon and primary color read once in the constructor. startOngoingNotification
 * keeps one fixed-id ongoing notification that opens the conference home screen.
 * notifyWithoutIntent posts dismissable alerts under time-based ids whose tap opens no screen, and
 * notifyWithIntent posts alerts that open a caller-supplied intent under a caller-chosen id.
 * Exceptions in the notify, clear and clearAll methods are caught, not thrown.
 */
package com.product.utilities;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.norrorex.spear.R;
import com.product.activities.ConferenceHomeActivity;

public class MyNotificationUtils {

    /**
     * Serves as both the notification id and the PendingIntent request code, so each
     * startOngoingNotification call replaces the previous ongoing notification rather than adding
     * a second one.
     */
    public final int CONFEREN_NOTI_ID = 1234;

    private Context context;
    private String appName;
    private int icon;
    private int colorCode;
    private NotificationManagerCompat notificationManager;

    private Intent triggeredIntent;

    public MyNotificationUtils(Context context){
        this.context = context;
        appName = context.getString(R.string.app_name);
        icon = R.drawable.ic_stat_notification;
        // colorPrimary is read as a string resource, and Color.parseColor throws
        // IllegalArgumentException if it is not a color string such as #RRGGBB, which would make
        // construction fail.
        colorCode = Color.parseColor(context.getString(R.string.colorPrimary));
        notificationManager = NotificationManagerCompat.from(context);
    }

    public void startOngoingNotification(String mssg){

        Intent notificationIntent = new Intent(context, ConferenceHomeActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing ConferenceHomeActivity instead of stacking
        // another copy, and NEW_TASK lets the intent start from a non-activity context.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
                Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this request code but replaces
        // its extras with those of the new intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, CONFEREN_NOTI_ID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //now build notification
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_confrence)
                        .setContentTitle(appName+" : "+mssg)
                        .setContentText("click here to view more details")
                        .setColor(colorCode);

        // An ongoing notification cannot be swiped away; it stays until clear(CONFEREN_NOTI_ID) or
        // clearAll is called.
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(contentIntent);

        Notification notification = mBuilder.build();
        notificationManager.notify(CONFEREN_NOTI_ID, notification);
    }

    //push notification without any intent
    public void notifyWithoutIntent(String title, String message){
        try{
            Notification notification;

            // Lollipop and later also get a message category, public lock-screen visibility and
            // high priority; older versions get the same alert without these.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The content intent wraps an empty Intent, so a tap names no screen to open; it is
                // immutable, so no other app can fill a screen in.
                notification = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setCategory("msg")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
                        .setSmallIcon(icon)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setColor(colorCode)
                        .setLights(Color.WHITE, 1000, 1000)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setVibrate(new long[]{1000, 1000})
                        .build();
            }
            else {
                notification = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
                        .setSmallIcon(icon)
                        .setColor(colorCode)
                        .setLights(Color.WHITE, 1000, 1000)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{1000, 1000})
                        .build();
            }

            // The cast keeps the low 32 bits of the current epoch milliseconds, so calls made in
            // different milliseconds add separate notifications. Two calls in the same millisecond
            // share an id, and the second replaces the first.
            int notificationId = (int) System.currentTimeMillis();
            notificationManager.notify(notificationId, notification);

        }
        catch (Exception e){ e.printStackTrace(); }
    }

    //push notification with the given intent
    public void notifyWithIntent(String title, String message, Intent notificationIntent, int notificationId){
        try{
            Notification notification;

            // setFlags overwrites any flags the caller already set, and it changes the caller's
            // own Intent object.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
                    Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // notificationId is also the request code: reusing an id replaces that
            // notification and its intent extras, distinct values keep separate ones.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification = new NotificationCompat.Builder(context)
                        .setCategory("msg")
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(icon)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setColor(colorCode)
                        .setLights(Color.WHITE, 1000, 1000)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(contentIntent)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setVibrate(new long[]{1000, 1000})
                        .build();
            }
            else {
                notification = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(icon)
                        .setColor(colorCode)
                        .setLights(Color.WHITE, 1000, 1000)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(contentIntent)
                        .setVibrate(new long[]{1000, 1000})
                        .build();
            }

            // Posting under an id that is already shown replaces that notification.
            notificationManager.notify(notificationId, notification);

        }
        catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Removes every notification this app has posted, the ongoing one included; any failure is
     * ignored.
     */
    public void clearAll(){
        try{
            notificationManager.cancelAll();
        } catch (Exception e){}
    }

    /**
     * Pass CONFEREN_NOTI_ID to remove the ongoing notification, or an id given to
     * notifyWithIntent. The ids made by notifyWithoutIntent are never returned, so those
     * notifications can only be removed through clearAll.
     */
    public void clear(int id){
        try{
            notificationManager.cancel(id);
        }
        catch (Exception e){}
    }
}
