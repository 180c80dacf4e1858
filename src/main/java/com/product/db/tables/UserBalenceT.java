/*
 * Snapshot of the user's balance: the available amount and the amount used per service (broadcast,
 * conference, SMS). Each is kept as the text of the response.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table user_balence, filled from the balance response.
 */
public class UserBalenceT implements PublicCloneable
{

	private String availableAmount;
	/**
	 * The three used amounts are separate Strings; nothing here sums them or checks them against
	 * availableAmount.
	 */
	private String broadcastUsedAmount;
	private String conferecneUsedAmount;
	private String smsUsedAmount;

	public String getAvailableAmount()
	{
		return availableAmount;
	}

	public void setAvailableAmount(String availableAmount)
	{
		this.availableAmount = availableAmount;
	}

	public String getBroadcastUsedAmount()
	{
		return broadcastUsedAmount;
	}

	public void setBroadcastUsedAmount(String broadcastUsedAmount)
	{
		this.broadcastUsedAmount = broadcastUsedAmount;
	}

	public String getConferecneUsedAmount()
	{
		return conferecneUsedAmount;
	}

	public void setConferecneUsedAmount(String conferecneUsedAmount)
	{
		this.conferecneUsedAmount = conferecneUsedAmount;
	}

	public String getSmsUsedAmount()
	{
		return smsUsedAmount;
	}

	public void setSmsUsedAmount(String smsUsedAmount)
	{
		this.smsUsedAmount = smsUsedAmount;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy of four Strings.
		return super.clone();
	}
}
