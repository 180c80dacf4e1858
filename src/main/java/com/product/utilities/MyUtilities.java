package com.product.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers shared by the screens, services and tasks.
 */
public class MyUtilities {

    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    /**
     * True when s has text: false only for null and "".
     */
    public static boolean hasText(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A short toast, posted to the main thread so services and background tasks can call it.
     */
    public static void showToast(Context context, final String mssg) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, mssg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The typeface of an asset font such as "fonts/Roboto-Regular.ttf", loaded once per path.
     * Typeface.DEFAULT when the asset cannot be read.
     */
    public static synchronized Typeface getTypeFaceByFontPath(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                typefaces.put(assetPath, typeface);
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    /**
     * Sets the typeface on every TextView (and so every EditText and Button) under root.
     */
    public static void setFont(ViewGroup root, Typeface typeface) {
        if (root == null) return;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                setFont((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    public static void createDirs(String[] paths) {
        for (String path : paths) {
            new File(path).mkdirs();
        }
    }

    /**
     * The installed versionCode as text, "0" when it cannot be read.
     */
    public static String getAppVersionCode(Context context) {
        try {
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The device IMEI; without READ_PHONE_STATE (or on Android 10 and later) the ANDROID_ID.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEINO(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (Exception e) {
            // no permission or no telephony
        }
        if (!hasText(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDateAndTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * "dd MMM yyyy hh:mm a", e.g. "05 Mar 2024 04:30 PM", shown as it is in the campaign list.
     */
    public static String getCurrentDisplayDateAndTime() {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date());
    }

    /**
     * Removes every backslash.
     */
    public static String replaceBackSlash(String text) {
        return text == null ? "" : text.replace("\\", "");
    }

    /**
     * Removes every [ and ]: "[a, b]" becomes "a, b" and "[]" becomes "".
     */
    public static String replaceSqureBrace(String text) {
        return text == null ? "" : text.replace("[", "").replace("]", "");
    }
}
