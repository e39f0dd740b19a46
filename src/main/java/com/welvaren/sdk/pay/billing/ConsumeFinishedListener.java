package com.welvaren.sdk.pay.billing;

import com.welvaren.billing.util.BillingResult;
import com.welvaren.billing.util.OnConsumeFinishedListener;
import com.welvaren.billing.util.Purchase;
import com.welvaren.sdk.SdkLogger;

/**
 * A purchase the SDK server accepted and Google Play consumed succeeds the charge; otherwise it
 * fails.
 */
class ConsumeFinishedListener implements OnConsumeFinishedListener {
	final GoogleWalletManager owner;

	ConsumeFinishedListener(GoogleWalletManager owner) {
		this.owner = owner;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult result) {
		SdkLogger.log(owner.context, owner.currentTimestamp() + "-->0003", "google 订单提交并消耗",
				purchase.getOrderId() + " " + result, true);
		GoogleWalletManager.handler.sendEmptyMessage(result.isSuccess() ? 1000 : -1000);
	}
}
