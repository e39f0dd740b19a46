/*
 * Tests the version check and update as Unity's Updater object sees them. The server's answer
 * leads to a normal or forced update dialog, to no update, or to a network, refusal or parse error
 * message. An accepted update downloads through DownloadManager unless external storage is
 * missing, and InstallApk restarts the activity and opens the package installer.
 */
package com.britefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.britefen.host.Screen;
import com.sun.net.httpserver.HttpServer;
import com.welvaren.sdk.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class VersionUpdateTest extends RunningApp {
	private static final String UPDATER = "UnitySendMessage(Updater, ";

	/**
	 * Runs after RunningApp's startApp, and mounts storage so that a download can start unless a
	 * test removes it.
	 */
	@Before
	public void nameTheUpdater() {
		activity.setUpdateCallBack("Updater");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newerVersionUpdatePressedDownloadsIt() throws Exception {
		pressOnUpdateDialog("Update");
		awaitUnity(UPDATER + "OnNormalUpdateLoading, )");
		// Exactly one download request is queued for the new version.
		assertEquals(1, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
	}

	@Test
	public void normalUpdateCancelled() throws Exception {
		pressOnUpdateDialog("Cancel");
		awaitUnity(UPDATER + "OnCancelNormalUpdate, )");
	}

	@Test
	public void forcedUpdateCancelledOrLoading() throws Exception {
		// With versionCode 1 installed, the same dialog leads to the forced-update messages, and
		// pressOnUpdateDialog runs the check again before each press.
		installedVersion(1);
		pressOnUpdateDialog("Cancel");
		awaitUnity(UPDATER + "OnCancelForceUpdate, )");
		pressOnUpdateDialog("Update");
		awaitUnity(UPDATER + "OnForceUpdateLoading, )");
	}

	@Test
	public void sameVersionAsTheServers() throws Exception {
		// A versionCode of 3 matches the server's version, so no dialog appears.
		installedVersion(3);
		activity.updateVersion();
		awaitUnity(UPDATER + "OnNotNewVersion, )");
	}

	@Test
	public void noExternalStorageForTheDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pressOnUpdateDialog("Update");
		awaitUnity(UPDATER + "OnNotSDCard, )");
	}

	@Test
	public void noAnswerIsANetworkError() throws Exception {
		// Nothing listens on port 1, so the check gets no answer at all.
		SdkConfig.baseUrl = "http://127.0.0.1:1/";
		activity.updateVersion();
		awaitUnity(UPDATER + "OnNetWorkError, )");
	}

	@Test
	public void refusedCheckIsAFailure() throws Exception {
		// The extra path makes the server refuse the check instead of leaving it unanswered.
		SdkConfig.baseUrl += "unknown/";
		activity.updateVersion();
		awaitUnity(UPDATER + "OnCheckVersionFailure, )");
	}

	@Test
	public void malformedAnswerIsAnException() throws Exception {
		// Port 0 lets the system pick a free loopback port, and the handler answers 200 with a
		// four-byte body that the check cannot parse.
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("<ht>".getBytes());
			exchange.close();
		});
		broken.start();
		SdkConfig.baseUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
		activity.updateVersion();
		awaitUnity(UPDATER + "OnUpdateException, )");
		// Stopping with a delay of 0 frees the port at once.
		broken.stop(0);
	}

	@Test
	public void installApkRestartsTheActivityAndOpensTheInstaller() throws Exception {
		activity.InstallApk("/sdcard/game-1.3.apk");
		assertTrue(activity.isFinishing());
		// Robolectric hands back the newest start first: the installer, started on its own thread
		// after the restart.
		await("the installer", () -> Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.parse("file:///sdcard/game-1.3.apk"), installer.getData());
		// The restart is the older of the two starts: this activity's class, with EXIT set to
		// true.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getClass().getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("EXIT", false));
	}

	/**
	 * Waits for the update dialog offering version 1.3 before pressing the button.
	 */
	private void pressOnUpdateDialog(String button) throws Exception {
		activity.updateVersion();
		await("the update dialog", () -> Screen.texts(Screen.dialogView()).contains("A new version is available 1.3"));
		Screen.press(button);
	}

	private void installedVersion(int versionCode) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = versionCode;
	}
}
