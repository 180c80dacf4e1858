package com.product.selfupdater;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.product.db.DBUtil;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

/**
 * Device details sent with the update check, and the check itself against the release stored in
 * table selfupdater by SelfUpdaterService.getAppDetails.
 */
public class SelfUtilites
{
	public static String getIMEINumber(Context context)
	{
		return MyUtilities.getIMEINO(context);
	}

	public static String getVersionCode(Context context)
	{
		return MyUtilities.getAppVersionCode(context);
	}

	public static String getAndroidVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Opens SelfUpdaterActivity and returns true when the stored release has a higher version code
	 * than the installed app; false when it has not, or when no release is stored.
	 */
	public static boolean checkDeviceDetails(Context context)
	{
		try
		{
			ArrayList<Object> releases = DBUtil.getDBUtil(context).getAllValuesFromTable("selfupdater", null, new SelfUpdaterT());
			if (releases.size() > 0 && Integer.parseInt(((SelfUpdaterT) releases.get(0)).getVersionCode().trim()) > Integer.parseInt(getVersionCode(context)))
			{
				Intent intent = new Intent(context, SelfUpdaterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
