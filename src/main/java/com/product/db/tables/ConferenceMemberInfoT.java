/*
 * One participant of a conference update: a name, a number and three status values, all kept as
 * Strings. Under Gson's default naming each JSON key must equal a field name, so the snake_case
 * spellings must stay as they are. A key missing from the update leaves its field null.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table conference_members, bound by Gson from each members element of a conference update.
 */
public class ConferenceMemberInfoT implements PublicCloneable
{

	private String contact_name;
	private String send_to_mobileno;
	/**
	 * A String, not a boolean, so callers compare its text rather than test it as a flag.
	 */
	private String isModerator;
	private String call_status;
	private String mute_status;

	public String getContact_name()
	{
		return contact_name;
	}

	public void setContact_name(String contact_name)
	{
		this.contact_name = contact_name;
	}

	public String getSend_to_mobileno()
	{
		return send_to_mobileno;
	}

	public void setSend_to_mobileno(String send_to_mobileno)
	{
		this.send_to_mobileno = send_to_mobileno;
	}

	public String getIsModerator()
	{
		return isModerator;
	}

	public void setIsModerator(String isModerator)
	{
		this.isModerator = isModerator;
	}

	public String getCall_status()
	{
		return call_status;
	}

	public void setCall_status(String call_status)
	{
		this.call_status = call_status;
	}

	public String getMute_status()
	{
		return mute_status;
	}

	public void setMute_status(String mute_status)
	{
		this.mute_status = mute_status;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy; all five fields are immutable Strings.
		return super.clone();
	}
}
