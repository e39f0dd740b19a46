/*
 * Relays each of the nine update outcomes to one Unity game object by calling UnitySendMessage
 * with an empty string argument. The receiving method name is the callback name with its first
 * letter capitalized; for example, onNetWorkError sends OnNetWorkError.
 */
package com.britefen.utils;

import com.unity3d.player.UnityPlayer;

public class MogoUpdateCallback implements IUpdateCallBack {

	/**
	 * Set once by the constructor; MogoMainActivityParent.setUpdateCallBack passes the object name
	 * it receives.
	 */
	private String mGoName;

	public MogoUpdateCallback(String goName) {
		mGoName = goName;
	}

	@Override
	public void onNotNewVersion() {
		UnityPlayer.UnitySendMessage(mGoName, "OnNotNewVersion", "");
	}

	@Override
	public void onNotSDCard() {
		UnityPlayer.UnitySendMessage(mGoName, "OnNotSDCard", "");
	}

	@Override
	public void onCancelNormalUpdate() {
		UnityPlayer.UnitySendMessage(mGoName, "OnCancelNormalUpdate", "");
	}

	@Override
	public void onCheckVersionFailure() {
		UnityPlayer.UnitySendMessage(mGoName, "OnCheckVersionFailure", "");
	}

	@Override
	public void onForceUpdateLoading() {
		UnityPlayer.UnitySendMessage(mGoName, "OnForceUpdateLoading", "");
	}

	@Override
	public void onNormalUpdateLoading() {
		UnityPlayer.UnitySendMessage(mGoName, "OnNormalUpdateLoading", "");
	}

	@Override
	public void onNetWorkError() {
		UnityPlayer.UnitySendMessage(mGoName, "OnNetWorkError", "");
	}

	@Override
	public void onUpdateException() {
		UnityPlayer.UnitySendMessage(mGoName, "OnUpdateException", "");
	}

	@Override
	public void onCancelForceUpdate() {
		UnityPlayer.UnitySendMessage(mGoName, "OnCancelForceUpdate", "");
	}
}
