/*
 * Holds one release record as string properties. Gson fills it from the control API reply,
 * SelfUpdaterService passes it to DBUtil for the "selfupdater" table, and SelfUpdaterActivity
 * reads its version name and download URL from it.
 */
package com.product.selfupdater;

public class SelfUpdaterT implements Cloneable
{

	/**
	 * Field names double as JSON keys for Gson, so renaming a field changes which key fills it.
	 */
	private String UnId;
	private String VersionName;
	private String VersionCode;
	private String Username;
	private String apkURL;
	private String Appname;
	private String Releaseitems;

	public String getUnId()
	{
		return UnId;
	}

	public void setUnId(String unId)
	{
		this.UnId = unId;
	}

	public String getVersionName()
	{
		return VersionName;
	}

	public void setVersionName(String versionName)
	{
		this.VersionName = versionName;
	}

	public String getVersionCode()
	{
		return VersionCode;
	}

	public void setVersionCode(String versionCode)
	{
		this.VersionCode = versionCode;
	}

	public String getUsername()
	{
		return Username;
	}

	public void setUsername(String username)
	{
		Username = username;
	}

	public String getApkURL()
	{
		return apkURL;
	}

	public void setApkURL(String apkURL)
	{
		this.apkURL = apkURL;
	}

	public String getAppname()
	{
		return Appname;
	}

	public void setAppname(String appname)
	{
		Appname = appname;
	}

	public String getReleaseitems()
	{
		return Releaseitems;
	}

	public void setReleaseitems(String releaseitems)
	{
		Releaseitems = releaseitems;
	}

	/**
	 * Object.clone makes a shallow copy. Because every field is an immutable String, the copy can
	 * be changed without touching the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
