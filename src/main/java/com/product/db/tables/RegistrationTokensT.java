/*
 * Holds this device's registration state in one object: the GCM token, regId, an app version code
 * and two flags.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table reg_tokens: the GCM registration token of this device.
 */
public class RegistrationTokensT implements PublicCloneable
{

	private String gcmRegId;
	private String regId;
	/**
	 * An int flag that reads 0 until it is set.
	 */
	private int isSync;
	private String appVersionCode;
	/**
	 * The boolean follows the JavaBean is-prefix form, so its accessors are isRegistered and
	 * setRegistered; a new object starts false.
	 */
	private boolean isRegistered;

	public String getGcmRegId()
	{
		return gcmRegId;
	}

	public void setGcmRegId(String gcmRegId)
	{
		this.gcmRegId = gcmRegId;
	}

	public String getRegId()
	{
		return regId;
	}

	public void setRegId(String regId)
	{
		this.regId = regId;
	}

	public int getIsSync()
	{
		return isSync;
	}

	public void setIsSync(int isSync)
	{
		this.isSync = isSync;
	}

	public String getAppVersionCode()
	{
		return appVersionCode;
	}

	public void setAppVersionCode(String appVersionCode)
	{
		this.appVersionCode = appVersionCode;
	}

	public boolean isRegistered()
	{
		return isRegistered;
	}

	public void setRegistered(boolean isRegistered)
	{
		this.isRegistered = isRegistered;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy; the fields are Strings, an int and a boolean, so the copy is independent.
		return super.clone();
	}
}
