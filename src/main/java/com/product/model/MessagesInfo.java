/*
 * Mutable bean for one message's sender, recipients, timestamp, type, bodies and related flags.
 * Every field is a String with a plain getter and setter, and nothing is validated.
 */
package com.product.model;

public class MessagesInfo {

	private String from;
	private String to;
	/**
	 * Kept as text, so no time format or zone is checked here; any ordering or comparison has to
	 * parse it first.
	 */
	private String timeStamp;
	private String mssgType;
	private String broadcastUniqId;
	/**
	 * This is one of several separate recipient fields, along with to, hierarchyTo, contactsTo and
	 * phoneContactsTo. Nothing here requires any of them to be set or keeps them consistent with
	 * each other.
	 */
	private String broadcastTo;
	private String hierarchyTo;
	private String contactsTo;
	private String phoneContactsTo;
	private String contactType;
	private String mssgBody;
	private String filesBody;
	/**
	 * A String rather than a boolean, so any value is accepted unchanged and a missing one stays
	 * null.
	 */
	private String isReplay;
	private String groupId;

	public String getFrom() {
		return from;
	}

	public String getPhoneContactsTo() {
		return phoneContactsTo;
	}

	public void setPhoneContactsTo(String phoneContactsTo) {
		this.phoneContactsTo = phoneContactsTo;
	}

	public String getHierarchyTo() {
		return hierarchyTo;
	}

	public void setHierarchyTo(String hierarchyTo) {
		this.hierarchyTo = hierarchyTo;
	}

	public String getContactsTo() {
		return contactsTo;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public void setContactsTo(String contactsTo) {
		this.contactsTo = contactsTo;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getMssgType() {
		return mssgType;
	}

	public void setMssgType(String mssgType) {
		this.mssgType = mssgType;
	}

	public String getBroadcastUniqId() {
		return broadcastUniqId;
	}

	public void setBroadcastUniqId(String broadcastUniqId) {
		this.broadcastUniqId = broadcastUniqId;
	}

	public String getBroadcastTo() {
		return broadcastTo;
	}

	public void setBroadcastTo(String broadcastTo) {
		this.broadcastTo = broadcastTo;
	}

	public String getMssgBody() {
		return mssgBody;
	}

	public void setMssgBody(String mssgBody) {
		this.mssgBody = mssgBody;
	}

	public String getFilesBody() {
		return filesBody;
	}

	public void setFilesBody(String filesBody) {
		this.filesBody = filesBody;
	}

	public String getIsReplay() {
		return isReplay;
	}

	public void setIsReplay(String isReplay) {
		this.isReplay = isReplay;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
