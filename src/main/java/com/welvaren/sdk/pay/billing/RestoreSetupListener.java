/*
 * Finishes the setup started by restorePendingPurchases. On success it logs and queries inventory
 * with the owner's inventoryListener, which submits leftover purchases; on failure it only logs
 * the helper's message. The query runs on whichever helper the owner holds when this callback
 * fires.
 */
package com.welvaren.sdk.pay.billing;

import android.content.Context;

import com.welvaren.billing.util.BillingResult;
import com.welvaren.billing.util.OnSetupFinishedListener;
import com.welvaren.sdk.SdkLogger;

class RestoreSetupListener implements OnSetupFinishedListener {
	final GoogleWalletManager owner;
	final Context context;

	RestoreSetupListener(GoogleWalletManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		if (!result.isSuccess()) {
			String errorInfo = result.getMessage();
			new Exception(errorInfo);
			SdkLogger.log(context, owner.currentTimestamp()
					+ "-->1002,2",
					"重复检测Google play的初始化失败", errorInfo, true);
		} else {
			SdkLogger.log(context, owner.currentTimestamp()
					+ "-->1002,3",
					"重复检测Google play的初始化成功", "", true);
            owner.helper.queryInventoryAsync(owner.inventoryListener);
		}
	}
}
