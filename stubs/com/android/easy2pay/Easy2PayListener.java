package com.android.easy2pay;

/**
 * Stand-in for Easy2Pay's result listener (carrier billing, not part of this program).
 */
public interface Easy2PayListener {
	void onEvent(String ptxId, String userId, String txId, int eventCode, String description);

	void onError(String ptxId, String userId, String txId, int errCode, String description);

	void onPurchaseResult(String ptxId, String userId, String txId, String priceId,
			int purchaseCode, String description);
}
