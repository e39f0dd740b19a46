package com.welvaren.net;

/**
 * The result of a charge.
 */
public interface SsjjPurchaseCallBackListener {
	void onPurchaseSuccess();

	void onPurchaseFailure();
}
