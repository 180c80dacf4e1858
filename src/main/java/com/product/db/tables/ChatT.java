package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Row of tables chat_conversation (one message) and chatthread1 (one row per conversation). Also
 * the JSON body sent to the chat endpoint. _id is the table's auto-increment id, filled on read.
 */
public class ChatT implements PublicCloneable
{

	private Integer _id;
	private String toId;
	private String toName;
	private String toPic;
	private String mssg;
	private String fileBody;
	private String senderName;
	private String tStamp;
	private Integer count;
	private int isGrp;
	private int isSelf;

	public Integer get_id()
	{
		return _id;
	}

	public void set_id(Integer id)
	{
		this._id = id;
	}

	public String getToId()
	{
		return toId;
	}

	public void setToId(String toId)
	{
		this.toId = toId;
	}

	public String getToName()
	{
		return toName;
	}

	public void setToName(String toName)
	{
		this.toName = toName;
	}

	public String getToPic()
	{
		return toPic;
	}

	public void setToPic(String toPic)
	{
		this.toPic = toPic;
	}

	public String getMssg()
	{
		return mssg;
	}

	public void setMssg(String mssg)
	{
		this.mssg = mssg;
	}

	public String getFileBody()
	{
		return fileBody;
	}

	public void setFileBody(String fileBody)
	{
		this.fileBody = fileBody;
	}

	public String getSenderName()
	{
		return senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	public String gettStamp()
	{
		return tStamp;
	}

	public void settStamp(String tStamp)
	{
		this.tStamp = tStamp;
	}

	public Integer getCount()
	{
		return count;
	}

	public void setCount(Integer count)
	{
		this.count = count;
	}

	public int getIsGrp()
	{
		return isGrp;
	}

	public void setIsGrp(int isGrp)
	{
		this.isGrp = isGrp;
	}

	public int getIsSelf()
	{
		return isSelf;
	}

	public void setIsSelf(int isSelf)
	{
		this.isSelf = isSelf;
	}

	/**
	 * True when the logged-in user wrote this message (stored in isSelf as 1).
	 */
	public boolean isSelfMssg()
	{
		return isSelf == 1;
	}

	/**
	 * True for a message of a group conversation (isGrp is 1).
	 */
	public boolean isGrpMssg()
	{
		return isGrp == 1;
	}

	/**
	 * True for a text message, false when a file is attached (fileBody has text).
	 */
	public boolean isMssg()
	{
		return fileBody == null || fileBody.length() == 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
