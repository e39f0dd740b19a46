/*
 * Tests the game-log calls and the assistant overlay. The logs reach the server with the server id
 * and, after login, the user. The overlay appears from role level 25 and goes away with the
 * activity.
 */
package com.britefen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.britefen.an.en4399.MainActivity;
import com.britefen.host.Screen;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class GameLogAndAssistantTest extends RunningApp {
	/**
	 * Runs on the demo app's manifest.
	 */
	@Test
	@Config(manifest = "demo")
	public void gameLogsReachTheServerWithServerAndUser() throws Exception {
		loggedIn();
		activity.enterGameLog("7");
		activity.createRoleLog("Hero", "7");
		activity.roleLevelLog("12", "7");
		activity.activityBeforeLoginLog();
		awaitRecord("log login_server server=7 user=10001");
		awaitRecord("log create_role server=7 user=10001 role=Hero");
		awaitRecord("log role_level server=7 user=10001 level=12");
		awaitRecord("log create_role_page server=7 user=10001");
	}

	@Test
	public void aLogBeforeLoginHasNoUser() throws Exception {
		activity.login();
		awaitRecord("log before_login server=");
		// The regex needs user= to end its line or the text, so the record carries no user.
		assertTrue(newRecords().matches("(?s).*log before_login server=\\S* user=(\n.*)?"));
	}

	@Test
	public void assistantShowsFromLevel25UntilTheActivityIsDestroyed() throws Exception {
		loggedIn();
		((MainActivity) activity).showAssistant("7", "24");
		assertFalse(overTheGame().contains("Assistant"));
		((MainActivity) activity).showAssistant("7", "25");
		assertTrue(overTheGame().contains("Assistant · server 7"));
		// Destroying the activity removes the overlay from its content view.
		controller.pause().stop().destroy();
		assertFalse(overTheGame().contains("Assistant"));
	}

	@Test
	public void assistantShowsOnceTheLaterLoginSucceeds() throws Exception {
		((MainActivity) activity).showAssistant("3", "30");
		assertFalse(overTheGame().contains("Assistant"));
		loggedIn();
		assertTrue(overTheGame().contains("Assistant · server 3"));
	}

	@Test
	public void aRoleLevelThatIsNoNumberThrows() {
		assertThrows(NumberFormatException.class, () -> ((MainActivity) activity).showAssistant("7", "x"));
		assertThrows(NumberFormatException.class, () -> activity.roleLevelLog("x", "7"));
	}

	/**
	 * Returns the texts Screen reads under the activity's content root, which is where the overlay
	 * is drawn over the game.
	 */
	private String overTheGame() {
		return Screen.texts(activity.findViewById(android.R.id.content));
	}
}
