/*
 * Serves as the base of the app tests. Before each test it starts the SDK server, resets the login
 * and Unity state left by earlier tests, and builds the MainActivity of the package under test.
 * After each test it stops the pay-config refresh and unsets paying. Its helpers poll the main
 * looper until a condition holds, read the server's records and the log, and log in through the
 * dialog.
 */
package com.britefen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.britefen.host.AppRunner;
import com.britefen.host.Screen;
import com.britefen.utils.Config;
import com.britefen.utils.MogoMainActivityParent;
import com.unity3d.player.UnityPlayer;
import com.welvaren.billing.util.PlayStore;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.pay.config.PayConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * A test on one app (britefen unless @Config(manifest = ...) names another), started as Unity
 * starts it, with the stand-in SDK server running and Unity's object named GameRoot.
 */
@RunWith(AppRunner.class)
public abstract class RunningApp {
	protected static final String GAME_ROOT = "UnitySendMessage(GameRoot, ";
	protected SdkServer server;
	protected ActivityController<? extends MogoMainActivityParent> controller;
	protected MogoMainActivityParent activity;
	/**
	 * Holds the size of server.records when this test began; newRecords reads only from this index
	 * on, so records made before this test's app started are left out.
	 */
	private int firstRecord;

	@Before
	public void startApp() throws Exception {
		// The server starts before the activity so that the app's startup requests find it.
		server = SdkServer.start();
		firstRecord = server.records.size();
		UnityPlayer.sentMessages.clear();
		// The logout, the cleared messages and isLoginDone reset state that shared instances and
		// static fields keep between tests.
		LoginManager.getInstance().logout();
		Config.isLoginDone = false;
		// The package name follows @Config(manifest), so each app gets its own MainActivity.
		String main = RuntimeEnvironment.getApplication().getPackageName() + ".MainActivity";
		controller = Robolectric.buildActivity(Class.forName(main).asSubclass(MogoMainActivityParent.class)).setup();
		activity = controller.get();
		// This name is the Unity object that GAME_ROOT's messages address.
		activity.init("GameRoot");
	}

	@After
	public void stopSdk() {
		PayConfig.getInstance().stopRefresh();
		PlayStore.setPaying(false);
	}

	/** Runs the main thread, and lets background work go on, until condition holds. */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 10000 ms, about 500 rounds of 20 ms, and idles the main looper each
		// round so that posted callbacks run before the check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static boolean unitySent(String message) {
		return UnityPlayer.sentMessages.contains(message);
	}

	protected static void awaitUnity(String message) throws InterruptedException {
		await(message, () -> unitySent(message));
	}

	/** What the server recorded since the app started, a line each. */
	protected String newRecords() {
		// The lock on records keeps the list from changing while it is joined.
		synchronized (server.records) {
			return String.join("\n", server.records.subList(firstRecord, server.records.size()));
		}
	}

	protected void awaitRecord(String text) throws InterruptedException {
		await(text, () -> newRecords().contains(text));
	}

	protected static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
	}

	/** Opens the login dialog as Unity does and logs in there. */
	protected void logIn(String account, String password) throws InterruptedException {
		activity.login();
		await("the login dialog", () -> Screen.dialogView() != null);
		// Field 1 of the dialog takes the account and field 2 the password.
		Screen.type(1, account);
		Screen.type(2, password);
		Screen.press("Login");
	}

	protected void loggedIn() throws InterruptedException {
		logIn("player1", "secret1");
		awaitUnity(GAME_ROOT + "OnComplete, )");
	}
}
