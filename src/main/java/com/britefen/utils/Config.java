/*
 * Holds the login result in static fields shared across the process; SetupConfig copies them from
 * a Bundle, clears comeFrom and marks login as done.
 */
package com.britefen.utils;

import android.os.Bundle;
import android.util.Log;

public class Config {

	public static String username;
	public static String timestamp;
	public static String signStr;
	public static String suid;
	public static String targetServerId;
	public static String comeFrom;
	public static String token;

	public static boolean bLoginUi = true;

	public static String sessionId;
	
	public static String actualUsername = "";

	public static boolean isLoginDone = false;


	/**
	 * extras must be non-null; a missing key leaves its field null, and the log line leaves out
	 * token and signStr.
	 */
	public static void SetupConfig(final Bundle extras) {

		

		username = extras.getString("username");
		timestamp = extras.getString("timestamp");
		signStr = extras.getString("suidSignStr");
		suid = extras.getString("suid");
		targetServerId = extras.getString("targetServerId");
		comeFrom = "";
		token = extras.getString("verifyToken");
		Config.isLoginDone = true;

		Log.d("loginactivity", "username:" + username +
				"timestamp:" + timestamp +
				"suid:" + suid + "targetServerId:" + targetServerId +
				"comeFrom:" + comeFrom );



	}

}
