// Stand-in for com.alexbbb.uploadservice.UploadService (Android Upload Service library): only the action of
// the status broadcast that MultipartUploadRequest sends.
package com.alexbbb.uploadservice;

public final class UploadService {

	private static final String ACTION_BROADCAST = "com.alexbbb.uploadservice.broadcast.status";

	private UploadService() {
	}

	public static String getActionBroadcast() {
		return ACTION_BROADCAST;
	}
}
