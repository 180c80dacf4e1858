/*
 * Plain holder pairing a campaign post's key with the path of its file on the device and on the
 * server. No method checks or converts the values, so each stays null until it is set.
 */
package com.product.db.tables;

import com.product.db.PublicCloneable;

/**
 * Local and server path of one downloaded campaign file.
 */
public class CampaignFilesPathsT implements PublicCloneable
{

	private String postUniqueId;
	private String fileLocal;
	private String fileServer;

	public String getPostUniqueId()
	{
		return postUniqueId;
	}

	public void setPostUniqueId(String postUniqueId)
	{
		this.postUniqueId = postUniqueId;
	}

	public String getFileLocal()
	{
		return fileLocal;
	}

	public void setFileLocal(String fileLocal)
	{
		this.fileLocal = fileLocal;
	}

	public String getFileServer()
	{
		return fileServer;
	}

	public void setFileServer(String fileServer)
	{
		this.fileServer = fileServer;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies the three references shallowly, and sharing them is harmless because
		// String is immutable.
		return super.clone();
	}
}
