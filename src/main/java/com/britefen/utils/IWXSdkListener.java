/*
 * Four argument-free outcomes of a WX request, implemented by UnitiyWxListener.
 */
package com.britefen.utils;

public interface IWXSdkListener {
	void onWXSuccess();

	void onWXDenied();

	void onWXCancel();
	
	void onWXunknown();
}
