package com.welvaren.billing.util;

/**
 * Stand-in for Google Play billing: a BillingHelper callback.
 */
public interface OnSetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
