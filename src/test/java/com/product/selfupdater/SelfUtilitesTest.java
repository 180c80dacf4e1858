/*
 * Robolectric tests for the self-update path. SelfUpdaterService.getAppDetails reads the latest
 * version from a stub driven by system properties, SelfUtilites.checkDeviceDetails decides whether
 * to open SelfUpdaterActivity, and the activity downloads, checks the signature and installs the
 * package. The tests set the stub properties before each step and clear them afterwards.
 */
package com.product.selfupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.norrorex.spear.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelfUtilitesTest {

	private Application ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		TestServer.loginSeededUser(ctx);
	}

	@After
	public void tearDown() {
		// The stub properties are global to the JVM, so clearing them keeps one test's version and
		// package from reaching the next.
		System.clearProperty("stub.latestVersionCode");
		System.clearProperty("stub.latestApk");
	}

	@Test
	public void theSameVersionIsNoUpdate() {
		// Without stub properties, the reported version equals the installed one, so no update
		// screen is started.
		SelfUpdaterService.getAppDetails(ctx);
		assertFalse(SelfUtilites.checkDeviceDetails(ctx));
		assertNull(shadowOf(ctx).getNextStartedActivity());
	}

	@Test
	public void aHigherVersionOpensTheUpdaterWhichRefusesAPackageNotSignedByTheApp() throws Exception {
		File apk = new File(ctx.getCacheDir(), "other.apk");
		Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
		System.setProperty("stub.latestApk", apk.getPath());
		// Version code 16 is treated as newer than the installed build, which makes
		// checkDeviceDetails return true.
		System.setProperty("stub.latestVersionCode", "16");
		SelfUpdaterService.getAppDetails(ctx);
		assertTrue(SelfUtilites.checkDeviceDetails(ctx));

		Intent started = shadowOf(ctx).getNextStartedActivity();
		assertEquals(SelfUpdaterActivity.class.getName(), started.getComponent().getClassName());
		// The updater is started from the Application context, which requires the new-task flag.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		SelfUpdaterActivity screen = Robolectric.buildActivity(SelfUpdaterActivity.class, started).setup().get();
		String text = ((TextView) screen.findViewById(R.id.notification)).getText().toString();
		assertTrue(text, text.startsWith("There is an updated version 1.1.7 of Spear available."));

		screen.findViewById(R.id.ok_button).performClick();
		TestServer.await(screen::isFinishing);
		// The download reaches 100 percent before the signature check refuses the file.
		assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressbar)).getProgress());
		assertEquals("Downloaded package is not signed with the application certificate", ShadowLog.getLogsForTag("File Creating Error").get(0).msg);
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A refused package leaves no Spear.apk in the files folder and starts no installer.
		assertFalse(new File(ctx.getFilesDir(), "Spear.apk").exists());
	}

	/** A failed download installs nothing, not even an earlier package; a good one is installed from the app's own folder. */
	@Test
	public void onlyAFinishedDownloadInTheAppsFolderGoesToTheInstaller() throws Exception {
		File kept = new File(ctx.getFilesDir(), "Spear.apk");
		Files.write(kept.toPath(), new byte[]{'P', 'K', 3, 4});
		// The same signature is set on the installed app and on the archive info for the kept
		// file, so the kept file passes the signature check.
		Signature[] ours = {new Signature("0a0b0c")};
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signatures = ours;
		PackageInfo signed = new PackageInfo();
		signed.packageName = ctx.getPackageName();
		signed.signatures = ours;
		shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(kept.getPath(), signed);
		System.setProperty("stub.latestVersionCode", "16");
		SelfUpdaterService.getAppDetails(ctx);

		// A package path that does not exist makes this download fail.
		System.setProperty("stub.latestApk", new File(ctx.getCacheDir(), "missing.apk").getPath());
		SelfUpdaterActivity failed = Robolectric.buildActivity(SelfUpdaterActivity.class).setup().get();
		failed.findViewById(R.id.ok_button).performClick();
		TestServer.await(failed::isFinishing);
		// Although a signed Spear.apk already exists, a failed download starts no installer.
		assertNull(shadowOf(failed).getNextStartedActivity());

		File apk = new File(ctx.getCacheDir(), "new.apk");
		Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4, 5});
		System.setProperty("stub.latestApk", apk.getPath());
		SelfUpdaterActivity screen = Robolectric.buildActivity(SelfUpdaterActivity.class).setup().get();
		screen.findViewById(R.id.ok_button).performClick();
		TestServer.await(screen::isFinishing);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Uri.fromFile(kept), install.getData());
		// The kept file now has new.apk's 5 bytes, so the installer got the fresh download copied
		// over the older 4-byte file.
		assertEquals(5, kept.length());
	}
}
