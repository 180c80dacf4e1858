package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table conference_dashboard, bound by Gson from the header object of a conference update.
 */
public class ConferenceDashboardT implements PublicCloneable
{

	private String Handrisers;
	private String Unanswered;

	public String getHandrisers()
	{
		return Handrisers;
	}

	public void setHandrisers(String handrisers)
	{
		this.Handrisers = handrisers;
	}

	public String getUnanswered()
	{
		return Unanswered;
	}

	public void setUnanswered(String unanswered)
	{
		this.Unanswered = unanswered;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
