/*
 * Holds the parameters of one download request, which DownloadService.startDownload reads through
 * the package-visible getters.
 */
package com.product.uploaddownloadservice;

import android.content.Context;

public class RequestInfo {
	private final Context context;
	private final String Id;
	private final String url;
	private final String type;
	/**
	 * Stays null unless setNotificationConfig is called, yet DownloadService reads the title, icon
	 * and texts from it, so set it before startDownload.
	 */
	private FilesNotificationConfig notificationConfig;

	public RequestInfo(Context context, String Id, String serverUrl,  String type) {
		this.context = context;
		this.Id = Id;
		this.type = type;
		this.url = serverUrl;
	}

	public void setNotificationConfig(int iconResourceID, String title, String message, String completed, String error, boolean autoClearOnSuccess) {
		this.notificationConfig = new FilesNotificationConfig(iconResourceID, title, message, completed, error, autoClearOnSuccess);
	}
	
	protected String getId() {
		return Id;
	}

	protected String getServerUrl() {
		return url;
	}
	
	protected String getType() {
		return type;
	}

	protected FilesNotificationConfig getNotificationConfig() {
		return notificationConfig;
	}
	
	protected Context getContext() {
		return context;
	}
}
