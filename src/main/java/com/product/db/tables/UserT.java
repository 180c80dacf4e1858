/*
 * Profile of the logged-in user, read from and written to the user table and bound to JSON by
 * field name. The ids, number, picture and dOb are Strings, and isProfileVerified is a nullable
 * Integer.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table user: the logged-in user (first row). Field names are the JSON keys of the login
 * and profile endpoints.
 */
public class UserT implements PublicCloneable
{

	private String userId;
	private String displayName;
	private String mobileNumber;
	private String profilePic;
	private String ownerId;
	private String regId;
	private String senderId;
	/**
	 * The field dOb gives the accessors getdOb and setdOb; renaming the field would also change
	 * its JSON key.
	 */
	private String dOb;
	/**
	 * Integer rather than int, so a response without this key leaves it null. Unboxing that null
	 * into an int, as in if (user.getIsProfileVerified() == 1), throws NullPointerException.
	 */
	private Integer isProfileVerified;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getMobileNumber()
	{
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber)
	{
		this.mobileNumber = mobileNumber;
	}

	public String getProfilePic()
	{
		return profilePic;
	}

	public void setProfilePic(String profilePic)
	{
		this.profilePic = profilePic;
	}

	public String getOwnerId()
	{
		return ownerId;
	}

	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}

	public String getRegId()
	{
		return regId;
	}

	public void setRegId(String regId)
	{
		this.regId = regId;
	}

	public String getSenderId()
	{
		return senderId;
	}

	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}

	public String getdOb()
	{
		return dOb;
	}

	public void setdOb(String dOb)
	{
		this.dOb = dOb;
	}

	public Integer getIsProfileVerified()
	{
		return isProfileVerified;
	}

	public void setIsProfileVerified(Integer isProfileVerified)
	{
		this.isProfileVerified = isProfileVerified;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy; the Integer is immutable like the Strings, so copies stay independent.
		return super.clone();
	}
}
