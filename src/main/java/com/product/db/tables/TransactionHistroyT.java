/*
 * One entry of the transaction history, linking a campaign id to its service type, members, amount
 * and time. Every value is kept as the String the response carried, so ordering by amount needs
 * parsing first, since as text "9" sorts after "10".
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table transaction_history, bound by Gson from each history element of the balance
 * response.
 */
public class TransactionHistroyT implements PublicCloneable
{

	private String campaignId;
	private String serviceType;
	private String members;
	/**
	 * No currency or decimal handling happens here; the text is stored as given.
	 */
	private String amount;
	private String dateTime;

	public String getCampaignId()
	{
		return campaignId;
	}

	public void setCampaignId(String campaignId)
	{
		this.campaignId = campaignId;
	}

	public String getServiceType()
	{
		return serviceType;
	}

	public void setServiceType(String serviceType)
	{
		this.serviceType = serviceType;
	}

	public String getMembers()
	{
		return members;
	}

	public void setMembers(String members)
	{
		this.members = members;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public String getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy of five Strings.
		return super.clone();
	}
}
