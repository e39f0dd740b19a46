package com.facebook;

/**
 * Stand-in for Facebook's AccessToken: only the current token, which the app clears on exit.
 */
public final class AccessToken {
	private static AccessToken currentAccessToken;

	public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}
}
