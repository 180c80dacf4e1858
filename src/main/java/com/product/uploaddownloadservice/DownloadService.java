/*
 * Downloads one file per request on the IntentService worker thread, saves it to a media folder,
 * records the local path in the database and shows progress in a foreground notification.
 * startDownload packs a RequestInfo into an intent, and onHandleIntent checks that intent's action
 * and unpacks its extras. onHandleIntent also stores the notification config and resets
 * lastPublishedProgress before any notification method runs, because those methods read these
 * fields. handleFileDownload streams the bytes through broadcastProgress, then calls
 * filePathUpdate and broadcastCompleted. Any exception ends in broadcastError, and a partial wake
 * lock is held from before the download until the finally block.
 */
package com.product.uploaddownloadservice;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignFilesPathsT;
import com.product.db.tables.ChatT;
import com.product.utilities.MediaStoragePaths;
import com.product.utilities.MyUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {
	
	/**
	 * Both action strings are built from NAMESPACE on each call, so with the default the download
	 * action is "com.example.messenger.downloadservice.action.download"; if NAMESPACE changes
	 * between startDownload and onHandleIntent, the queued intent fails the action check and is
	 * ignored.
	 */
	private static final String ACTION_DOWNLOAD_SUFFIX = ".downloadservice.action.download";
	private static final String BROADCAST_ACTION_SUFFIX = ".downloadservice.broadcast.status";
	
	public static String getActionDownload() {
		return NAMESPACE + ACTION_DOWNLOAD_SUFFIX;
	}

	public static String getActionBroadcast() {
		return NAMESPACE + BROADCAST_ACTION_SUFFIX;
	}
	
	public static final int STATUS_IN_PROGRESS = 1;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_ERROR = 3;
	
	public static final String STATUS = "status";
	public static final String UPLOAD_ID = "id";
	public static final String PROGRESS = "progress";
	public static final String SERVER_RESPONSE_CODE = "serverResponseCode";
	public static final String SERVER_RESPONSE_MESSAGE = "serverResponseMessage";
	public static final String ERROR_EXCEPTION = "errorException";
	
	private static final String SERVICE_NAME = DownloadService.class.getName();
	private static final String TAG = "DownloadService";
	public static String NAMESPACE = "com.example.messenger";
	protected static final String PARAM_NOTIFICATION_CONFIG = "notificationConfig";
	
	/**
	 * Highest whole percent shown so far; onHandleIntent resets it to 0 for each download, so
	 * every new file starts publishing again from 1 percent.
	 */
	private int lastPublishedProgress;
	
	private NotificationCompat.Builder notification;
	private FilesNotificationConfig notificationConfig;
	private NotificationManager notificationManager;
	/**
	 * The progress notification is posted through startForeground under the first ID, while
	 * success and error notifications go through notificationManager under the second, so they
	 * appear as a separate entry.
	 */
	private static final int DOWNLOAD_NOTIFICATION_ID = 2234;
	private static final int DOWNLOAD_NOTIFICATION_ID_DONE = 2235;

	private PowerManager.WakeLock wakeLock;
	private static final int BUFFER_SIZE = 4096;

	
	/**
	 * Starts a file download
	 */
	public static void startDownload(final RequestInfo task) throws IllegalArgumentException, MalformedURLException {
		// A null task throws before any intent is built; the extra keys used below must match
		// those onHandleIntent reads back.
		if (task == null) {
			throw new IllegalArgumentException("Can't pass an empty task!");
		}
		
		final Intent intent = new Intent(task.getContext(), DownloadService.class);
		intent.setAction(getActionDownload());
		intent.putExtra(PARAM_NOTIFICATION_CONFIG, task.getNotificationConfig());
		intent.putExtra(UPLOAD_ID, task.getId());
		intent.putExtra("url", task.getServerUrl());
		intent.putExtra("type", task.getType());
		
		task.getContext().startService(intent);
	}

	public DownloadService() {
		super(SERVICE_NAME);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//set up the notification
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new NotificationCompat.Builder(this);

		//set up the wake lock
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadService");
	}

	/**
	 * Executes the download in the background
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();
		
		// A null intent or one with any other action returns before the wake lock is acquired, so
		// there is nothing to release for it.
		if(! getActionDownload().equals(action)) {
			return;
		}

		// retrieve extras
		notificationConfig = intent.getParcelableExtra(PARAM_NOTIFICATION_CONFIG);
		String uploadId = intent.getStringExtra(UPLOAD_ID);
		String serverUrl = intent.getStringExtra("url");
		String fileType = intent.getStringExtra("type");
		lastPublishedProgress = 0;

		// keep the CPU awake while the download is running
		wakeLock.acquire();
		

		// createNotification is inside the try so a failure there also reaches broadcastError; the
		// finally releases the wake lock whether the download succeeds or throws.
		try {
			//create the notification
			createNotification();
			
			//start downloading
			handleFileDownload(uploadId, serverUrl, fileType);

		} catch (Exception exception) {
			//create the error notification
			broadcastError(uploadId, exception);
		} finally {
			//release the wake lock
			wakeLock.release();
		}
	}

	private void handleFileDownload(String uploadId, String fileUrl, String fileType ) throws Exception {
		try {
			URL url = new URL(fileUrl);
			// This connection supplies only the content length; the bytes are read from a second
			// stream opened with url.openStream().
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int fileLength = conection.getContentLength();

			// The name is the last path segment of the URL, so one ending in "/media/photo.jpg"
			// gives "photo.jpg", and MediaStoragePaths picks the folder from that name.
			String fileName = new File(fileUrl).getName();
			File file = null;
			MediaStoragePaths mediaStoragePaths = new MediaStoragePaths();
			String folderPath = mediaStoragePaths.getFolderByFileName(fileName);
			file = new File(folderPath + File.separator + fileName);
			file.createNewFile();
			try {
				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream());

				// Output stream to write file
				OutputStream output = new FileOutputStream(file.getAbsolutePath());

				byte data[] = new byte[BUFFER_SIZE];
				long total = 0;
				int count;
				// read returns up to BUFFER_SIZE bytes per call and -1 at end of stream; total is
				// the running byte count passed to broadcastProgress after each write.
				while ((count = input.read(data)) != -1) {
					total += count;
					// writing data to file
					output.write(data, 0, count);
					broadcastProgress(uploadId, total, fileLength);
				}
				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				Log.e("File Creating Error", e.getMessage());
				throw e;
			}
			
			// Reached only after the whole stream is written and closed; the database is updated
			// first, and the fixed 200 code takes the success branch of broadcastCompleted.
			filePathUpdate(uploadId, file.getAbsolutePath(), fileType, fileUrl);
			broadcastCompleted(uploadId, 200, "download success.");

		} catch (Exception e) {
			Log.e("File Creating Error", e.getMessage());
			throw e;
		}
	}

	private void filePathUpdate( String uploadID, String filePath, String fileType, String serverPath) {
		// Type "chat", in any letter case, sets the chat row with this ID to the local path and
		// sends a DISPLAY_CHAT broadcast; every other type stores a campaign_files_paths row
		// pairing the post ID with the local and server paths and shows a toast.
		if(fileType.equalsIgnoreCase("chat")) {
			ChatT chatT = DBAPI.getInstance(getApplicationContext()).getChatByID(uploadID);
			chatT.setFileBody(filePath);
			DBAPI.getInstance(getApplicationContext()).setChatUpdateByID(chatT);
			Intent i = new Intent("com.product.gcm.DISPLAY_CHAT");
			sendBroadcast(i);
		}
		else {
			CampaignFilesPathsT campaignFilesPathsT = new CampaignFilesPathsT();
			campaignFilesPathsT.setPostUniqueId(uploadID);
			campaignFilesPathsT.setFileLocal(filePath);
			campaignFilesPathsT.setFileServer(serverPath);
			DBUtil.getDBUtil(getApplicationContext()).insertOrUpdateTable("campaign_files_paths", campaignFilesPathsT, true, null);
			MyUtilities.showToast(getApplicationContext(), "File download completed." );
		}
	}

	private void createNotification() {
		//build the initial notification, showing the user that the download is in progress
		notification.setContentTitle(notificationConfig.getTitle())
				.setContentText(notificationConfig.getMessage())
				.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
				.setSmallIcon(notificationConfig.getIconResourceID()) //required
				.setProgress(100, 0, true)
				.setOngoing(true);

		startForeground(DOWNLOAD_NOTIFICATION_ID, notification.build());
	}

	private void updateNotificationProgress(int progress) {
		//updates the status notification according to the current download progress
		notification.setContentTitle(notificationConfig.getTitle())
				.setContentText(notificationConfig.getMessage())
				.setSmallIcon(notificationConfig.getIconResourceID()) //required
				.setProgress(100, progress, false)
				.setOngoing(true);

		startForeground(DOWNLOAD_NOTIFICATION_ID, notification.build());
	}

	private void updateNotificationCompleted() {
		//stop the foreground service status
		stopForeground(notificationConfig.isAutoClearOnSuccess());

		//show the completed notification, if needed
		if (!notificationConfig.isAutoClearOnSuccess()) {
			notification.setContentTitle(notificationConfig.getTitle())
					.setContentText(notificationConfig.getCompleted())
					.setSmallIcon(notificationConfig.getIconResourceID()) //required
					.setProgress(0, 0, false)
					.setOngoing(false);
			notificationManager.notify(DOWNLOAD_NOTIFICATION_ID_DONE, notification.build());
		}
	}

	private void updateNotificationError() {
		//stop the foreground service status
		stopForeground(false);

		//show the error notification
		notification.setContentTitle(notificationConfig.getTitle())
				.setContentText(notificationConfig.getError())
				.setSmallIcon(notificationConfig.getIconResourceID()) //required
				.setProgress(0, 0, false)
				.setOngoing(false);

		notificationManager.notify(DOWNLOAD_NOTIFICATION_ID_DONE, notification.build());
	}

	private void broadcastProgress(String uploadId, long uploadedBytes, long totalBytes) {
		// Whole percent by integer division: 3000 of 8000 bytes gives 300000 / 8000 = 37. The
		// notification is refreshed only when this exceeds the last value shown, so further reads
		// within the same percent cause no refresh.
		int progress = (int) (uploadedBytes * 100 / totalBytes);
		if (progress > lastPublishedProgress) {
			lastPublishedProgress = progress;
			updateNotificationProgress(progress);
		}
	}

	private void broadcastCompleted(String uploadId, int responseCode, String responseMessage) {
		try {
			// Only 2xx codes show the completed notification; an exception while updating it is
			// caught and discarded here, so it never reaches onHandleIntent's error path.
			if (responseCode >= 200 && responseCode <= 299) {
				updateNotificationCompleted();
			} else {
				updateNotificationError();
			}
		} catch (Exception exc) {

		}
	}

	private void broadcastError(String uploadId, Exception exception) {
		updateNotificationError();

		// The broadcast carries the request ID, STATUS_ERROR and the exception itself as a
		// serializable extra.
		Intent intent = new Intent(getActionBroadcast());
		intent.setAction(getActionBroadcast());

		intent.putExtra(UPLOAD_ID, uploadId);
		intent.putExtra(STATUS, STATUS_ERROR);
		
		intent.putExtra(ERROR_EXCEPTION, exception);

		sendBroadcast(intent);
	}
}
