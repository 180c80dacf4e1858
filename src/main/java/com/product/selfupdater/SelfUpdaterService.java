/*
 * Asks a remote control API for release details and stores them locally for SelfUpdaterActivity.
 * getAppDetails posts the JSON body from authenticationRequest and reads the reply through
 * getStringFromHttpEntity. On HTTP 200 it parses the reply as a JSON array of release objects,
 * mapping each with Gson onto SelfUpdaterT and writing it to the "selfupdater" table. Failures are
 * logged or swallowed, so callers get neither a result nor an error.
 */
package com.product.selfupdater;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.product.db.DBUtil;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.opendatakit.httpclientandroidlib.HttpEntity;
import org.opendatakit.httpclientandroidlib.HttpResponse;
import org.opendatakit.httpclientandroidlib.HttpStatus;
import org.opendatakit.httpclientandroidlib.client.methods.HttpPost;
import org.opendatakit.httpclientandroidlib.entity.StringEntity;
import org.opendatakit.httpclientandroidlib.impl.client.DefaultHttpClient;

public class SelfUpdaterService
{
	/**
	 * Both are public and mutable; APPName is sent as the Appname field.
	 */
	public static String URL = "http://login.updates.example/APPS_CONTROL_API/app_control_api.php";
	public static String APPName = "Spear";

	/**
	 * Builds one JSON object of device, user and version details. The user fields are joined with
	 * "", so a null name or ID is sent as the text "null".
	 */
	public static String authenticationRequest(Context context)
	{
		JSONStringer json_auth = null;
		Singleton userT = Singleton.getInstance(context);
		try
		{
			json_auth = new JSONStringer().object().key("AuthorizationKey").value("YOUR_AUTHORIZATION_KEY").key("IMEI")
					.value(SelfUtilites.getIMEINumber(context)).key("Username").value(userT.getDisplayName() + "").key("UserId")
					.value(userT.getUserId() + "").key("Appname").value(APPName).key("Issue").value("").key("VersionCode")
					.value(SelfUtilites.getVersionCode(context)).key("Androidos").value(SelfUtilites.getAndroidVersion()).key("Devicemodel")
					.value(SelfUtilites.getDeviceName()).key("Mdate").value(MyUtilities.getCurrentDateAndTime()).key("IsActive").value("1")
					.endObject();
		}
		catch (Exception e)
		{
		}
		return json_auth.toString();
	}

	public static void getAppDetails(Context context)
	{
		HttpEntity entity = null;
		try
		{
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);
			httpPost.setEntity(new StringEntity(authenticationRequest(context)));
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse response = client.execute(httpPost);
			entity = response.getEntity();
			String responseText = getStringFromHttpEntity(entity, context);
			authenticationRequest(context);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				if (responseText != null)
				{
					// Every backslash is removed before parsing. For example,
					// [{\"VersionName\":\"2.0\"}] becomes [{"VersionName":"2.0"}], but backslashes
					// inside values are lost too.
					responseText = responseText.replaceAll("\\\\", "");
					JSONArray returnArray = new JSONArray(responseText);
					for (int i = 0; i < returnArray.length(); i++)
					{
						JSONObject jsonObject = returnArray.getJSONObject(i);
						Gson gson = new Gson();
						// Gson matches JSON keys to SelfUpdaterT field names exactly, such as
						// "apkURL" and "VersionName".
						SelfUpdaterT release = gson.fromJson(jsonObject.toString(), SelfUpdaterT.class);
						// The table is dropped before each insert, so after the loop only the last
						// array element remains. An empty array leaves the table as it was.
						DBUtil.getDBUtil(context).DropLoginTable("selfupdater");
						DBUtil.getDBUtil(context).insertOrUpdateTable("selfupdater", release, true, null);
					}
				}
			}
			else
			{
				Log.v("App=", response.getStatusLine().getStatusCode() + "");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Joins the lines with their line breaks removed. It returns "" for a null entity or on any
	 * read error, and never returns null.
	 */
	public static String getStringFromHttpEntity(HttpEntity entity, Context context)
	{
		String resultStr = "";
		try
		{
			if (entity != null)
			{
				InputStream in = entity.getContent();
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in), 65256);
				String line;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line);
				}
				in.close();
				resultStr = sb.toString();
			}
		}
		catch (Exception e)
		{
		}
		return resultStr;
	}
}
