/*
 * Shows a prompt for a pending update read from the local "selfupdater" table. When the user taps
 * OK, it downloads the package into the app's files folder on a background thread. It then checks
 * that the package has the running app's package name and signing certificates before handing it
 * to the system installer. onCreate fills the URL, app name and version fields that downloadFile,
 * downloadFileFromUrl and installApp later read, so it must run first.
 */
package com.product.selfupdater;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.db.DBUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class SelfUpdaterActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selfupdater);
		// Only the first row is used. With no rows, selfUpdaterT stays null and every field keeps
		// its "" default, so the message shows blanks and apkUrl stays "".
		ArrayList<Object> releases = DBUtil.getDBUtil(getBaseContext()).getAllValuesFromTable("selfupdater", null, new SelfUpdaterT());
		if (releases.size() > 0)
		{
			selfUpdaterT = (SelfUpdaterT) releases.get(0);
		}
		if (selfUpdaterT != null)
		{
			AppName = getString(R.string.app_name);
			apkUrl = selfUpdaterT.getApkURL();
			vertionName = selfUpdaterT.getVersionName();
		}
		TextView m_NotificationTextView = (TextView) findViewById(R.id.notification);
		String msg = "There is an updated version " + vertionName + " of " + AppName + " available. \n \n Click OK to download & install the new version";
		m_NotificationTextView.setText(msg);
		findViewById(R.id.download_view).setVisibility(View.GONE);
		findViewById(R.id.notification_view).setVisibility(View.VISIBLE);
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				downloadFile();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming the first Back key-down (repeat count 0) keeps the prompt open. Held-key
		// repeats with a count above 0 still go to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Swaps the prompt for the progress view, then downloads and installs off the UI thread. If
	 * the download fails, the activity simply closes.
	 */
	protected void downloadFile()
	{
		findViewById(R.id.download_view).setVisibility(View.VISIBLE);
		findViewById(R.id.notification_view).setVisibility(View.GONE);
		m_ProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		Thread t = new Thread() {
			@Override
			public void run()
			{
				if (downloadFileFromUrl())
					installApp();
				else
					finish();
			}
		};
		t.start();
	}

	protected void installApp()
	{
		// This path must match the one downloadFileFromUrl writes; both are built from getFilesDir
		// and AppName.
		File apkFile = new File(getFilesDir() + File.separator + AppName + ".apk");
		// A package that fails the check is deleted and never offered to the installer.
		if (!isSignedByThisApp(apkFile))
		{
			Log.e("File Creating Error", "Downloaded package is not signed with the application certificate");
			apkFile.delete();
			this.finish();
			return;
		}
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		this.finish();
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, declares this
	 * app's package name, and has the same signatures as the installed app. Any exception counts
	 * as false.
	 */
	private boolean isSignedByThisApp(File apkFile)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName))
			{
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the lengths and then each Signature in order, so a different
			// count or order of certificates fails.
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	protected boolean downloadFileFromUrl()
	{
		InputStream input = null;
		OutputStream output = null;
		try
		{
			// This shows progress before connecting; with a maximum of 100 the bar sits at 50
			// until the first chunk arrives.
			m_ProgressBar.setProgress(m_ProgressBar.getMax() - 50);
			URL url = new URL(apkUrl);
			URLConnection conection = url.openConnection();
			conection.connect();
			// The percentage below divides by this declared length. For example, with 512000 bytes
			// declared and 262144 received, 262144*100/512000 gives 51. The long counter keeps the
			// product from overflowing int.
			int lenghtOfFile = conection.getContentLength();
			File file = new File(getFilesDir() + File.separator + AppName + ".apk");
			// createNewFile leaves an existing file in place, but FileOutputStream then truncates
			// it, so an earlier download is overwritten.
			file.createNewFile();
			// The body is read through url.openStream, which opens its own connection; conection
			// above is used only for the length.
			input = new BufferedInputStream(url.openStream());
			output = new FileOutputStream(file);
			byte data[] = new byte[1024];
			long downloadedFileSize = 0;
			int downloadCount = 0;
			while ((downloadCount = input.read(data)) != -1)
			{
				downloadedFileSize += downloadCount;
				int percentage = (int) ((downloadedFileSize * 100) / lenghtOfFile);
				m_ProgressBar.setProgress(percentage);
				output.write(data, 0, downloadCount);
			}
			output.flush();
			output.close();
			input.close();
			// The installer is another app: it may read the package in this app's folder, which
			// no other app can write to.
			file.setReadable(true, false);
			return true;
		}
		catch (Exception e)
		{
			Log.e("File Creating Error", e.toString());
			return false;
		}
		finally
		{
			// Closing again is harmless for streams already closed in the try. Errors here are
			// ignored, so the value returned by try or catch stands.
			try { if (output != null) output.close(); if (input != null) input.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Assigned in downloadFile before the download thread starts, then updated from that thread.
	 */
	private ProgressBar m_ProgressBar;
	private String apkUrl = "";
	private String AppName = "";
	private String vertionName = "";
	SelfUpdaterT selfUpdaterT;
}
