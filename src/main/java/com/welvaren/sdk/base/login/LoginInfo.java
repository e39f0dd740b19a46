package com.welvaren.sdk.base.login;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One login that the SDK server accepted; every field is "" before login.
 */
public class LoginInfo {
	public String uid = "";
	public String oauthToken = "";
	String username = "";
	String timestamp = "";
	String suidSign = "";
	String targetServerId = "";
	String cookie = "";

	LoginInfo() {
	}

	/** content: the server's answer to a login. */
	LoginInfo(JSONObject content) throws JSONException {
		uid = content.getString("uid");
		oauthToken = content.getString("oauth_token");
		username = content.getString("username");
		timestamp = content.getString("timestamp");
		suidSign = content.getString("suid_sign");
		targetServerId = content.optString("target_server_id");
		cookie = content.optString("cookie");
	}

	/** The values handed to the game's WelvarenDialogListener.onComplete. */
	Bundle toBundle() {
		Bundle values = new Bundle();
		values.putString("username", username);
		values.putString("timestamp", timestamp);
		values.putString("suidSignStr", suidSign);
		values.putString("suid", uid);
		values.putString("targetServerId", targetServerId);
		values.putString("verifyToken", oauthToken);
		return values;
	}
}
