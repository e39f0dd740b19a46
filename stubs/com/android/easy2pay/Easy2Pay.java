package com.android.easy2pay;

import android.content.Context;

/**
 * Stand-in for Easy2Pay's carrier billing client. No carrier is ever charged here: every purchase
 * is answered unpaid, with Easy2Pay's "charging failed" error (306).
 */
public class Easy2Pay {
	public enum Language { TH, EN }

	private final String merchantId;
	private Easy2PayListener listener;

	public Easy2Pay(Context context, String merchantId, String secretKey, int timeoutSeconds,
			boolean debug, Language language) {
		this.merchantId = merchantId;
	}

	public void setEasy2PayListener(Easy2PayListener listener) {
		this.listener = listener;
	}

	public void purchase(String ptxId, String userId, String priceId) {
		listener.onError(ptxId, userId, "", 306,
				"Merchant " + merchantId + ": order " + ptxId + " (" + priceId + ") was not paid");
	}
}
