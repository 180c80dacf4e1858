/*
 * One group as returned by the endpoint, bound by field name. Even contactsCount and isRoomChat
 * arrive and are kept as Strings, so nothing here counts contacts or tests a flag.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table groups, bound by Gson from the groups endpoint.
 */
public class GroupsT implements PublicCloneable
{

	private String groupId;
	private String groupName;
	/**
	 * Parse before any arithmetic; a missing key leaves null, which Integer.parseInt rejects with
	 * NumberFormatException.
	 */
	private String contactsCount;
	private String isRoomChat;

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getContactsCount()
	{
		return contactsCount;
	}

	public void setContactsCount(String contactsCount)
	{
		this.contactsCount = contactsCount;
	}

	public String getIsRoomChat()
	{
		return isRoomChat;
	}

	public void setIsRoomChat(String isRoomChat)
	{
		this.isRoomChat = isRoomChat;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy of four Strings.
		return super.clone();
	}
}
