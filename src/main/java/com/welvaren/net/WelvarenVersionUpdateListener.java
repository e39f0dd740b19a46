/*
 * VersionChecker.check reports through these callbacks: a network failure, a refused or malformed
 * answer, no new version, missing external storage, or which update-dialog button was pressed.
 */
package com.welvaren.net;

/**
 * The outcomes of the SDK's version check.
 */
public interface WelvarenVersionUpdateListener {
	void onWelvarenException(WelvarenException e);

	void onNetWorkError();

	void onNormalUpdateLoading();

	void onForceUpdateLoading();

	void onCheckVersionFailure();

	void onCancelNormalUpdate();

	void onCancelForceUpdate();

	void onNotSDCard();

	void onNotNewVersion();
}
