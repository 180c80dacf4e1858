/*
 * Reads and writes string and boolean values in the private preferences file named by SPEARUC.
 * Reads go through the instance fetched in the constructor, while each write opens a fresh editor
 * and commits it before returning.
 */
package com.product.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPrefrenceUtils {
    public final String SPEARUC = "Spear_UC";

    public final String IS_CAM_REFRESH = "cam_refresh";
    public final String IS_CAMPAIGN_MEM_SELECTED = "campaign_members";
    public final String SHARE_INTENT_PATH = "share_intent_path";

    public final String CONFERENCE_ID = "conference_id";
    public final String SENDER_NAME = "sender_name";

    private Context context;
    private SharedPreferences prefs;

    public MySharedPrefrenceUtils(Context context){
        this.context = context;
        this.prefs = this.context.getSharedPreferences(SPEARUC, Context.MODE_PRIVATE);
    }

    public void setValueByKey(String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences(SPEARUC, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so a get right after this call sees the new value.
        editor.commit();
    }

    public String getValueByKey(String key){
        // Returns null for a key that was never set.
        return prefs.getString(key, null);
    }

    public void setBooleanValueByKey(String key, Boolean value){
        SharedPreferences.Editor editor = context.getSharedPreferences(SPEARUC, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getBooleanValueByKey(String key){
        // A key that was never set reads as false.
        return prefs.getBoolean(key, false);
    }

    /**
     * Same as getValueByKey, except that a missing key yields the string "0" instead of null.
     */
    public String getValueByKeyDefault0(String key){
        return prefs.getString(key, "0");
    }
}
