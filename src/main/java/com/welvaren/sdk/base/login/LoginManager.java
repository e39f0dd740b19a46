package com.welvaren.sdk.base.login;

import android.content.Context;

import com.welvaren.sdk.base.info.ClientInfo;

/**
 * Keeps the current login.
 */
public class LoginManager {
	private static LoginManager instance;
	/** Set up by Welvaren.init. */
	public static ClientInfo clientInfo;
	private LoginInfo loginInfo = new LoginInfo();

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/** Never null; all "" before login. */
	public synchronized LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public synchronized boolean isLoggedIn() {
		return !"".equals(loginInfo.uid);
	}

	public synchronized void keep(LoginInfo info) {
		loginInfo = info;
	}

	public synchronized void logout() {
		loginInfo = new LoginInfo();
	}

	/** The session cookie the server gave at login, "" before it. */
	public String getCookie(Context context) {
		return getLoginInfo().cookie;
	}
}
