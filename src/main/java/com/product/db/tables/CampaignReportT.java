/*
 * Carries one campaign's report as raw JSON text, with its campaign key, time and servType.
 * Nothing here parses the report or the time; both stay the Strings they were stored as.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of table campaign_report: the report JSON of one campaign.
 */
public class CampaignReportT implements PublicCloneable
{

	private String campaignId;
	private String dataTime;
	/**
	 * An int, so a row or object that never sets it reads as 0, not null.
	 */
	private int servType;
	private String report;

	public String getCampaignId()
	{
		return campaignId;
	}

	public void setCampaignId(String campaignId)
	{
		this.campaignId = campaignId;
	}

	public String getDataTime()
	{
		return dataTime;
	}

	public void setDataTime(String dataTime)
	{
		this.dataTime = dataTime;
	}

	public int getServType()
	{
		return servType;
	}

	public void setServType(int servType)
	{
		this.servType = servType;
	}

	public String getReport()
	{
		return report;
	}

	public void setReport(String report)
	{
		this.report = report;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy; every field is a String or an int, so setters on the copy never reach the
		// original.
		return super.clone();
	}
}
