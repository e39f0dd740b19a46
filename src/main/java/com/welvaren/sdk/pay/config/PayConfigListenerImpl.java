/*
 * Logs each pay-config fetch and counts failed fetches against PayConfig's shared retryCount,
 * stopping the refresh timer once that count reaches zero.
 */
package com.welvaren.sdk.pay.config;

import android.util.Log;

import com.welvaren.sdk.PayConfigListener;

/**
 * Ends PayConfig's refresh after retryCount failed fetches.
 */
class PayConfigListenerImpl implements PayConfigListener {
	final PayConfig config;

	PayConfigListenerImpl(PayConfig config) {
		this.config = config;
	}

	@Override
	public void onConfigLoaded() {
		Log.i("PayConfig", "pay config fetched");
	}

	@Override
	public void onConfigFailed(String reason) {
		Log.w("PayConfig", "pay config not fetched: " + reason);
		// The decrement comes first, so with retryCount at 3 the third failure stops the refresh.
		if (--PayConfig.retryCount <= 0) {
			config.stopRefresh();
		}
	}
}
