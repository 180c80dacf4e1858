// Stand-in for com.alexbbb.uploadservice.MultipartUploadRequest (Android Upload Service library): posts the
// parameters and files as multipart/form-data to the server url on a background thread (through
// cz.msebera.android.httpclient, so the JVM proxy settings apply), then sends the status broadcast
// UploadService.getActionBroadcast() with context.sendBroadcast, with the extras UploadFiles uses:
// "id", "status" (2 completed, 3 error), "serverResponseCode", "serverResponseMessage", "errorException".
package com.alexbbb.uploadservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cz.msebera.android.httpclient.Consts;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;

public class MultipartUploadRequest {

	private static final String TAG = "MultipartUploadRequest";
	private static final int STATUS_COMPLETED = 2;
	private static final int STATUS_ERROR = 3;

	private final Context context;
	private final String uploadId;
	private final String serverUrl;
	private final MultipartEntityBuilder entity = MultipartEntityBuilder.create();
	private int maxRetries;

	public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
		this.context = context;
		this.uploadId = uploadId;
		this.serverUrl = serverUrl;
	}

	public MultipartUploadRequest addFileToUpload(String path, String parameterName) {
		entity.addBinaryBody(parameterName, new File(path));
		return this;
	}

	public MultipartUploadRequest addParameter(String name, String value) {
		entity.addTextBody(name, value, ContentType.create("text/plain", Consts.UTF_8));
		return this;
	}

	/**
	 * No notification is shown.
	 */
	public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig notificationConfig) {
		return this;
	}

	/**
	 * A request that fails without a server response is sent again, up to this many times.
	 */
	public MultipartUploadRequest setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
		return this;
	}

	public void startUpload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		}, TAG).start();
	}

	/**
	 * Only status 200 is broadcast as completed. Any other status is broadcast as an error whose
	 * errorException is the response body, as UploadFiles does for its plain post.
	 */
	private void upload() {
		Intent intent = new Intent(UploadService.getActionBroadcast());
		intent.putExtra("id", uploadId);
		for (int attempt = 0; ; attempt++) {
			try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build()) {
				HttpPost post = new HttpPost(serverUrl);
				post.setEntity(entity.build());
				HttpResponse response = client.execute(post);
				int code = response.getStatusLine().getStatusCode();
				String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
				if (code == HttpStatus.SC_OK) {
					intent.putExtra("status", STATUS_COMPLETED);
					intent.putExtra("serverResponseCode", code);
					intent.putExtra("serverResponseMessage", body);
				} else {
					intent.putExtra("status", STATUS_ERROR);
					intent.putExtra("errorException", body);
				}
				break;
			} catch (IOException | RuntimeException e) {
				Log.e(TAG, "upload " + uploadId + " failed, attempt " + (attempt + 1), e);
				if (attempt >= maxRetries) {
					intent.putExtra("status", STATUS_ERROR);
					intent.putExtra("errorException", String.valueOf(e));
					break;
				}
			}
		}
		context.sendBroadcast(intent);
	}
}
