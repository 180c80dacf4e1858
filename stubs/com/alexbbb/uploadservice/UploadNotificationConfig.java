// Stand-in for com.alexbbb.uploadservice.UploadNotificationConfig (Android Upload Service library): the
// texts of the upload notification. The stand-in shows no notification, so the setters only chain.
package com.alexbbb.uploadservice;

public class UploadNotificationConfig {

	public UploadNotificationConfig setTitle(String title) {
		return this;
	}

	public UploadNotificationConfig setCompletedMessage(String completedMessage) {
		return this;
	}

	public UploadNotificationConfig setInProgressMessage(String inProgressMessage) {
		return this;
	}
}
