/*
 * After billing setup succeeds, builds the developer payload for the current trade and launches
 * the Google Play purchase flow; if setup fails it shows a toast.
 */
package com.welvaren.sdk.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.welvaren.sdk.SdkLogger;
import com.welvaren.sdk.base.data.GameInfo;
import com.welvaren.sdk.base.login.LoginManager;

class PurchaseSetupListener implements PurchaseCallback {
	final GoogleWalletManager owner;
	final Context context;

	PurchaseSetupListener(GoogleWalletManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onSetupSucceeded() {
		String ssjjOrder = "";
		String platInfo = LoginManager.getInstance().getLoginInfo().oauthToken;
		String suid = LoginManager.getInstance().getLoginInfo().uid;
		if (owner.tradeInfo != null) {
			String servid = GameInfo.getInstance(owner.context).serverId;
			String ssjjPayload = owner.tradeInfo.callbackInfo;
			// The payload joins the sku and current time with callback info, token, uid, server id
			// and role level, separated by "_SSJJ_". InventoryListener splits on that marker and
			// reads the fields by position, so their order here and there has to match.
			ssjjOrder = "ssjj_order_payload_" + owner.tradeInfo.sku + "_"
					+ System.currentTimeMillis() + "_SSJJ_" + ssjjPayload
					+ "_SSJJ_" + platInfo + "_SSJJ_" + suid + "_SSJJ_"
					+ servid + "_SSJJ_" + owner.tradeInfo.roleLevel;
			SdkLogger.log(this.context, owner.currentTimestamp()
					+ "-->0001", "google 初始化成功了 开始购买",
	                owner.tradeInfo.sku, true);
			// launchPurchaseFlow needs an Activity, so with any other context, or with no
			// tradeInfo, no purchase starts.
			if (owner.context instanceof Activity) {
				owner.helper.launchPurchaseFlow((Activity) owner.context,
	                    owner.tradeInfo.sku, 10001,
	                    owner.consumeListener, ssjjOrder);
			}
		}
	}

	@Override
	public void onSetupFailed() {
		Toast.makeText(owner.context, "No google play service!", Toast.LENGTH_SHORT).show();
	}
}
