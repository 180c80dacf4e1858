/*
 * One contact of a group, bound field by field from the endpoint's JSON. All four values are
 * Strings, and any key the response omits stays null.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table group_contacts, bound by Gson from the contacts endpoint.
 */
public class GroupContactsT implements PublicCloneable
{

	private String contactId;
	/**
	 * Shares the name groupId with GroupsT, but no code here links the two objects.
	 */
	private String groupId;
	private String contactName;
	private String mobileNumber;

	public String getContactId()
	{
		return contactId;
	}

	public void setContactId(String contactId)
	{
		this.contactId = contactId;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getContactName()
	{
		return contactName;
	}

	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public String getMobileNumber()
	{
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber)
	{
		this.mobileNumber = mobileNumber;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy of four String references.
		return super.clone();
	}
}
