package com.welvaren.billing.util;

/**
 * Stand-in for Google Play billing: a BillingHelper callback.
 */
public interface OnConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, BillingResult result);
}
