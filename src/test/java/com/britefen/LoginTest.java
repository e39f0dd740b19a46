/*
 * Tests login through the dialog. Accepted, refused, unanswered and cancelled logins each reach
 * Unity's GameRoot object. An accepted login fills Config and fetches the pay config, and
 * switching accounts forgets the login.
 */
package com.britefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britefen.host.Screen;
import com.britefen.utils.Config;
import com.unity3d.player.UnityPlayer;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.login.LoginManager;

import org.junit.Test;

public class LoginTest extends RunningApp {
	@Test
	public void acceptedLoginReachesUnityAndFillsConfig() throws Exception {
		logIn("player1", "secret1");
		awaitUnity(GAME_ROOT + "OnComplete, )");
		assertTrue(activity.isLoginned());
		assertEquals("player1", Config.username);
		assertEquals("10001", Config.suid);
		assertEquals("1", Config.targetServerId);
		assertEquals(LoginManager.getInstance().getLoginInfo().oauthToken, Config.token);
		assertFalse(Config.signStr.isEmpty());
		// Once the login is accepted, the pay config is fetched with the new user's id.
		awaitRecord("pay config for user=10001");
	}

	@Test
	public void refusedLoginSendsTheServersMessage() throws Exception {
		logIn("player1", "wrong");
		awaitUnity(GAME_ROOT + "onError, Wrong password)");
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertFalse(activity.isLoginned());
	}

	@Test
	public void noAnswerIsALoginError() throws Exception {
		// Nothing listens on port 1 of the loopback, so the login request fails without any
		// answer.
		SdkConfig.baseUrl = "http://127.0.0.1:1/";
		logIn("player1", "secret1");
		// Any onError message counts here, since its text depends on how the request failed.
		await("onError", () -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith(GAME_ROOT + "onError, ")));
		assertFalse(LoginManager.getInstance().isLoggedIn());
	}

	@Test
	public void cancelReachesUnity() throws Exception {
		activity.login();
		Screen.press("Cancel");
		awaitUnity(GAME_ROOT + "OnCancel, )");
		assertFalse(activity.isLoginned());
	}

	@Test
	public void switchAccountForgetsTheLoginAndLogsInAgain() throws Exception {
		loggedIn();
		activity.switchAccount();
		assertFalse(LoginManager.getInstance().isLoggedIn());
		// Clearing the first login's OnComplete lets awaitUnity see only the OnComplete of the
		// second login.
		UnityPlayer.sentMessages.clear();
		// Field 1 takes the account and field 2 the password, as in logIn.
		Screen.type(1, "player2");
		Screen.type(2, "secret2");
		Screen.press("Login");
		awaitUnity(GAME_ROOT + "OnComplete, )");
		assertEquals("10002", LoginManager.getInstance().getLoginInfo().uid);
		assertEquals("player2", Config.username);
	}
}
