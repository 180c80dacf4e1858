/*
 * Parses a conference JSON payload that holds a "header" object and a "members" array. Gson turns
 * each part into its table type, and the local conference_dashboard and conference_members tables
 * are rewritten with the results. All of the work happens in the constructor. Any parse or
 * database failure is printed and swallowed, so the object may be left half filled and the tables
 * partly rewritten.
 */
package com.product.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.product.db.DBUtil;
import com.product.db.tables.ConferenceDashboardT;
import com.product.db.tables.ConferenceMemberInfoT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferenceMembers {

    private String rawData;
    private Gson gson;

    private ArrayList<ConferenceMemberInfoT> memberInfoList;

    private ConferenceDashboardT headerInfo;

    public ConferenceMembers(Context context, String rawData) {
        try {
            this.rawData = rawData;
            this.gson = new GsonBuilder().serializeNulls().create();
            this.memberInfoList = new ArrayList<>();

            JSONObject object = new JSONObject(this.rawData);

            // For handling headerInfo
            JSONObject jsonObject = object.getJSONObject("header");
            this.headerInfo = gson.fromJson(jsonObject.toString(), ConferenceDashboardT.class);

            // The table is dropped before the insert, so it holds only this payload's header.
            DBUtil.getDBUtil(context).DropLoginTable("conference_dashboard");

            if (headerInfo != null) {
                DBUtil.getDBUtil(context).insertOrUpdateTable("conference_dashboard",
                        headerInfo, true, null);
            }

            // For handling memberinfolist
            JSONArray jsonArray = object.getJSONArray("members");

            // The table is cleared only after getJSONArray succeeds, so a payload without
            // "members" throws first and the old member rows stay.
            DBUtil.getDBUtil(context).DropLoginTable("conference_members");

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and parsed again by Gson. Rows are
                // inserted one at a time, so a failure midway leaves the earlier members stored.
                ConferenceMemberInfoT conferenceMemberInfoT = this.gson.fromJson(jsonArray.get(i).toString(),
                        ConferenceMemberInfoT.class);

                this.memberInfoList.add(conferenceMemberInfoT);

                DBUtil.getDBUtil(context).insertOrUpdateTable("conference_members",
                        conferenceMemberInfoT, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
