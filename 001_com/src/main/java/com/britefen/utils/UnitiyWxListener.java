package com.britefen.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Sends WX results to Unity. Each new instance replaces the static Instance, so the last one
 * created receives the results.
 */
public class UnitiyWxListener{
	public static UnitiyWxListener Instance;
	private String mGoName;
	public UnitiyWxListener(String goName) {
		mGoName = goName;
		Instance = this;
	}
	public void onDone() {
		Log.d("UnitiyWxListener", "onDone");
		UnityPlayer.UnitySendMessage(mGoName, "OnWxDone", "");
	}
	
	public void onNotFoundWx() {
		UnityPlayer.UnitySendMessage(mGoName, "OnWxNotFound", "");
	}

	public void onCancel() {
		Log.d("OnWxCancel", "OnWxCancel");
		UnityPlayer.UnitySendMessage(mGoName, "OnWxCancel", "");
	}

	public void onDenied() {
		UnityPlayer.UnitySendMessage(mGoName, "OnWxDenied", "");
	}

	/**
	 * The Unity handler name is spelled OnWxUnknow and must match the receiver exactly.
	 */
	public void onUnknow() {
		UnityPlayer.UnitySendMessage(mGoName, "OnWxUnknow", "");
	}
}
