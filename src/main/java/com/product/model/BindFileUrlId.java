/*
 * Plain holder pairing a post's unique id with a files body string; both stay null until their
 * setters run.
 */
package com.product.model;

public class BindFileUrlId {

	private String filesBody;
	private String postUniqueId;

	public String getPostUniqueId() {
		return postUniqueId;
	}

	public void setPostUniqueId(String postUniqueId) {
		this.postUniqueId = postUniqueId;
	}

	public String getFilesBody() {
		return filesBody;
	}

	public void setFilesBody(String filesBody) {
		this.filesBody = filesBody;
	}

}
