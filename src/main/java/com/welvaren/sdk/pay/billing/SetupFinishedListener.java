/*
 * Finishes setup for the purchase path started by startBilling. A failure shows an alert and calls
 * owner.listener.onSetupFailed. Success launches the purchase through owner.listener, then queries
 * inventory so that older unconsumed purchases are also submitted and consumed.
 */
package com.welvaren.sdk.pay.billing;

import android.util.Log;

import com.welvaren.billing.util.BillingResult;
import com.welvaren.billing.util.OnSetupFinishedListener;
import com.welvaren.sdk.SdkUtil;

class SetupFinishedListener implements OnSetupFinishedListener {
	final GoogleWalletManager owner;

	SetupFinishedListener(GoogleWalletManager owner) {
		this.owner = owner;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		Log.d("ssjjSdkLog", "Setup finished.");
		if (!result.isSuccess()) {
			SdkUtil.showAlert(owner.context, "Message",
					"Problem setting up in-app billing: " + result);
			owner.listener.onSetupFailed();
		} else {
			owner.listener.onSetupSucceeded();
			owner.helper.queryInventoryAsync(owner.purchaseUpdateListener);
		}
	}
}
