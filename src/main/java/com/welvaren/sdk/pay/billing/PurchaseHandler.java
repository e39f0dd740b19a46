/*
 * Turns posted messages into calls on GoogleWalletManager's static purchaseCallback: what 1000
 * reports success and -1000 failure, while other codes or a null callback do nothing.
 */
package com.welvaren.sdk.pay.billing;

import android.os.Handler;
import android.os.Message;

final class PurchaseHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1000:
			if (GoogleWalletManager.purchaseCallback != null) {
				GoogleWalletManager.purchaseCallback.onPurchaseSuccess();
			}
			break;
		case -1000:
			if (GoogleWalletManager.purchaseCallback != null) {
				GoogleWalletManager.purchaseCallback.onPurchaseFailure();
			}
			break;

		default:
			break;
		}
	}
}
