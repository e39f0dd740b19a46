package com.welvaren.billing.util;

/**
 * Stand-in for Google Play billing: a BillingHelper callback.
 */
public interface OnInventoryQueryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
