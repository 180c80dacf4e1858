/*
 * Mutable bean for one campaign, used both for stored rows and for the request body. Recipients
 * are kept in three separate String fields (groupsTo, hierarchyTo, mobilenoTo) and attached files
 * in the filesBody text, and nothing here parses or checks them. Because the field names double as
 * JSON keys, renaming a field, even changing its case, changes the body the server reads.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table all_campaigns. Also the JSON body sent to the campaigns endpoint, so the field
 * names are the keys the server reads.
 */
public class CampaignT implements PublicCloneable
{

	private String campaignId;
	private String userId;
	private String ownerId;
	/**
	 * Getters such as getpName follow the field name with its lower-case first letter; keep the
	 * field name as it is, since it is the JSON key.
	 */
	private String pName;
	private String pPic;
	private String postMssg;
	/**
	 * Held as a String, so any count arithmetic must parse it first.
	 */
	private String cCount;
	private String status;
	private String senderName;
	private String timeStamp;
	private String groupsTo;
	private String hierarchyTo;
	private String mobilenoTo;
	/**
	 * The int fields default to 0 when a row or JSON body leaves them out, so 0 cannot be told
	 * apart from a missing value.
	 */
	private int servType;
	private int cType;
	private String sType;
	private String sDT;
	private String filesBody;
	/**
	 * An int flag, read and written as a whole number rather than a boolean.
	 */
	private int isSyn;

	public String getCampaignId()
	{
		return campaignId;
	}

	public void setCampaignId(String campaignId)
	{
		this.campaignId = campaignId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getOwnerId()
	{
		return ownerId;
	}

	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}

	public String getpName()
	{
		return pName;
	}

	public void setpName(String pName)
	{
		this.pName = pName;
	}

	public String getpPic()
	{
		return pPic;
	}

	public void setpPic(String pPic)
	{
		this.pPic = pPic;
	}

	public String getPostMssg()
	{
		return postMssg;
	}

	public void setPostMssg(String postMssg)
	{
		this.postMssg = postMssg;
	}

	public String getcCount()
	{
		return cCount;
	}

	public void setcCount(String cCount)
	{
		this.cCount = cCount;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getSenderName()
	{
		return senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	public String getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	public String getGroupsTo()
	{
		return groupsTo;
	}

	public void setGroupsTo(String groupsTo)
	{
		this.groupsTo = groupsTo;
	}

	public String getHierarchyTo()
	{
		return hierarchyTo;
	}

	public void setHierarchyTo(String hierarchyTo)
	{
		this.hierarchyTo = hierarchyTo;
	}

	public String getMobilenoTo()
	{
		return mobilenoTo;
	}

	public void setMobilenoTo(String mobilenoTo)
	{
		this.mobilenoTo = mobilenoTo;
	}

	public int getServType()
	{
		return servType;
	}

	public void setServType(int servType)
	{
		this.servType = servType;
	}

	public int getcType()
	{
		return cType;
	}

	public void setcType(int cType)
	{
		this.cType = cType;
	}

	public String getsType()
	{
		return sType;
	}

	public void setsType(String sType)
	{
		this.sType = sType;
	}

	public String getsDT()
	{
		return sDT;
	}

	public void setsDT(String sDT)
	{
		this.sDT = sDT;
	}

	public String getFilesBody()
	{
		return filesBody;
	}

	public void setFilesBody(String filesBody)
	{
		this.filesBody = filesBody;
	}

	public int getIsSyn()
	{
		return isSyn;
	}

	public void setIsSyn(int isSyn)
	{
		this.isSyn = isSyn;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone gives a shallow copy; all fields are Strings or ints, so changing the copy
		// through its setters never affects the original.
		return super.clone();
	}
}
