/*
 * Holds one lazily created, shared table of pay products with a row per channel, and setProducts
 * replaces the whole table on each call.
 */
package com.welvaren.sdk.pay.billing;

import com.welvaren.sdk.pay.config.PayProduct;

/**
 * The products of each channel, as PayConfigManager last fetched them.
 */
class PayProductRegistry {
	private static PayProductRegistry instance;
	private PayProduct[][] products;

	static synchronized PayProductRegistry getInstance() {
		if (instance == null) {
			instance = new PayProductRegistry();
		}
		return instance;
	}

	synchronized void setProducts(PayProduct[] googleWallet, PayProduct[] mycard, PayProduct[] gmolEWallet,
			PayProduct[] easy2pay, PayProduct[] newE2p, PayProduct[] prepaidCard) {
		// The row index follows the parameter order, from 0 for googleWallet to 5 for prepaidCard.
		products = new PayProduct[][] { googleWallet, mycard, gmolEWallet, easy2pay, newE2p, prepaidCard };
	}
}
