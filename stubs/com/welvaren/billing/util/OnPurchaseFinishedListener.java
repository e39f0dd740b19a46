package com.welvaren.billing.util;

/**
 * Stand-in for Google Play billing: a BillingHelper callback.
 */
public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
