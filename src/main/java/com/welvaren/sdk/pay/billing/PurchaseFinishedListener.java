/*
 * Handles the result of a Google Play purchase. A failed result sends -1000 to
 * GoogleWalletManager's handler. A paid one gets request parameters built from the login client
 * info, the purchase and the game server id. The billing helper then submits and consumes it, and
 * ConsumeFinishedListener reports how that ended.
 */
package com.welvaren.sdk.pay.billing;

import com.welvaren.billing.util.BillingResult;
import com.welvaren.billing.util.OnPurchaseFinishedListener;
import com.welvaren.billing.util.Purchase;
import com.welvaren.sdk.SdkLogger;
import com.welvaren.sdk.base.data.GameInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.http.RequestParams;

/**
 * The end of Google Play's purchase flow: a paid purchase is submitted to the SDK server and
 * consumed; anything else fails the charge.
 */
class PurchaseFinishedListener implements OnPurchaseFinishedListener {
	final GoogleWalletManager owner;

	PurchaseFinishedListener(GoogleWalletManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		SdkLogger.log(owner.context, owner.currentTimestamp() + "-->0002", "google 购买结束", result.toString(), true);
		if (result.isFailure()) {
			// Only the failure code is sent from here; the success code 1000 comes later from
			// ConsumeFinishedListener, once the consume has finished.
			GoogleWalletManager.handler.sendEmptyMessage(-1000);
			return;
		}
		RequestParams params = new RequestParams();
		LoginManager.clientInfo.appendParams(params);
		owner.addPurchaseParams(params, purchase);
		params.addQueryStringParameter("server_id", GameInfo.getInstance(owner.context).serverId);
		owner.helper.submitAndConsume(owner.context, null, params, purchase, owner.consumeFinishedListener);
	}
}
