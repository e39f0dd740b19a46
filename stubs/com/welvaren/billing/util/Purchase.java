package com.welvaren.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play billing: one purchase, as the store's JSON and its signature.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;
	private final JSONObject data;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		this.data = new JSONObject(originalJson);
	}

	public String getOrderId() {
		return data.optString("orderId");
	}

	public String getSku() {
		return data.optString("productId");
	}

	public String getDeveloperPayload() {
		return data.optString("developerPayload");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
