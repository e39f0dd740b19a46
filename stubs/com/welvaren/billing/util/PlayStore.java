package com.welvaren.billing.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play store's side of billing: the purchases it holds. It answers every
 * purchase unpaid; only a test's own call to setPaying(true) or buy(...) makes one paid. A
 * purchase's signature is the Base64 SHA-256 digest of its JSON.
 */
public final class PlayStore {
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static boolean paying;
	private static int orders;

	/** For tests only: whether the next purchase flows are paid. */
	public static synchronized void setPaying(boolean paid) {
		paying = paid;
	}

	static synchronized boolean isPaying() {
		return paying;
	}

	/** For tests only, or a paid purchase flow: the player now owns sku. */
	public static synchronized Purchase buy(String sku, String developerPayload) throws JSONException {
		JSONObject json = new JSONObject().put("orderId", "GPA.0000-" + (++orders))
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis())
				.put("developerPayload", developerPayload);
		Purchase purchase = new Purchase(json.toString(), sign(json.toString()));
		owned.add(purchase);
		return purchase;
	}

	static synchronized List<Purchase> ownedPurchases() {
		return new ArrayList<Purchase>(owned);
	}

	static synchronized boolean consume(Purchase purchase) {
		return owned.remove(purchase);
	}

	private static String sign(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
