/*
 * One sender name with its id and status, bound by field name from the endpoint's JSON. All three
 * are Strings, and a key the response lacks leaves its field null.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table sender_names, bound by Gson from the sender-names endpoint.
 */
public class SenderNamesT implements PublicCloneable
{

	private String senderNameId;
	private String senderName;
	/**
	 * Compared as text; nothing here limits it to a fixed set of values.
	 */
	private String status;

	public String getSenderNameId()
	{
		return senderNameId;
	}

	public void setSenderNameId(String senderNameId)
	{
		this.senderNameId = senderNameId;
	}

	public String getSenderName()
	{
		return senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy of three Strings.
		return super.clone();
	}
}
