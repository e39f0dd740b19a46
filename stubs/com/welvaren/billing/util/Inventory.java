package com.welvaren.billing.util;

import java.util.List;

/**
 * Stand-in for Google Play billing: the purchases the player owns and has not consumed.
 */
public class Inventory {
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = purchases;
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
