/*
 * Relays WX results to a named Unity game object through UnitySendMessage with empty arguments.
 */
package com.britefen.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnitiyWxListener implements IWXSdkListener {
	/**
	 * Overwritten by every constructor call, so it points at the most recently created listener,
	 * such as the one made in MogoMainActivityParent.init.
	 */
	public static UnitiyWxListener Instance;
	private String mGoName;
	public UnitiyWxListener(String goName) {
		mGoName = goName;
		Instance = this;
	}
	@Override
	public void onWXSuccess() {
		Log.d("UnitiyWxListener", "onDone");
		UnityPlayer.UnitySendMessage(mGoName, "OnWxDone", "");
	}
	
	/**
	 * Not part of IWXSdkListener, so callers need this concrete type or Instance to reach it.
	 */
	public void onNotFoundWx() {
		UnityPlayer.UnitySendMessage(mGoName, "OnWxNotFound", "");
	}

	@Override
	public void onWXCancel() {
		Log.d("OnWxCancel", "OnWxCancel");
		UnityPlayer.UnitySendMessage(mGoName, "OnWxCancel", "");
	}

	@Override
	public void onWXDenied() {
		UnityPlayer.UnitySendMessage(mGoName, "OnWxDenied", "");
	}

	@Override
	public void onWXunknown() {
		UnityPlayer.UnitySendMessage(mGoName, "OnWxUnknow", "");
	}
}
