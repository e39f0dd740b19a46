/*
 * Nine update-check outcomes, none carrying data; MogoUpdateCallback forwards each one to Unity as
 * a message.
 */
package com.britefen.utils;

public interface IUpdateCallBack {
	void onNotNewVersion();
	
	void onNotSDCard();


	void onCancelNormalUpdate() ;
	void onCheckVersionFailure();

	void onForceUpdateLoading();

	void onNormalUpdateLoading() ;
	void onNetWorkError();

	void onUpdateException() ;
	void onCancelForceUpdate() ;
}
