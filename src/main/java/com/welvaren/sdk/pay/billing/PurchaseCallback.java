package com.welvaren.sdk.pay.billing;

/**
 * How Google Play billing's setup for a purchase ended.
 */
interface PurchaseCallback {
	void onSetupSucceeded();

	void onSetupFailed();
}
