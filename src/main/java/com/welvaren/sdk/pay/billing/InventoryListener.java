/*
 * Handles an inventory query result for each unconsumed purchase: it rebuilds the submit
 * parameters, restores trade fields from the purchase's developer payload and passes the purchase
 * to submitAndConsume. A failed query submits nothing, and an empty list is only logged.
 */
package com.welvaren.sdk.pay.billing;

import com.welvaren.billing.util.BillingResult;
import com.welvaren.billing.util.Inventory;
import com.welvaren.billing.util.OnInventoryQueryListener;
import com.welvaren.billing.util.Purchase;
import com.welvaren.sdk.SdkLogger;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.http.RequestParams;

import java.util.List;

class InventoryListener implements OnInventoryQueryListener {
	final GoogleWalletManager owner;

	InventoryListener(GoogleWalletManager owner) {
		this.owner = owner;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		if (result.isFailure()) {
			String errorInfo = result.getMessage();
			new Exception(errorInfo);
		} else {
			List<Purchase> restoreList = inventory.getAllPurchases();
			if (restoreList != null && restoreList.size() > 0) {
				for (Purchase purchase : restoreList) {
					if (purchase != null) {
						String sgPayLoad = purchase.getDeveloperPayload();
						RequestParams params = new RequestParams();
						LoginManager.clientInfo.appendParams(params);
						owner.addPurchaseParams(params, purchase);
						// 用订单附带的信息覆盖参数
						if (sgPayLoad != null
								&& sgPayLoad.contains("_SSJJ_")) {
							// The payload built by PurchaseSetupListener splits into a prefix
							// piece followed by callback info, token, uid, server id and role
							// level, so length counts the fields after the prefix. Three
							// separators give four pieces and length 3, which adds only
							// callback_info, oauth_token and uid. String.split drops trailing
							// empty pieces, so an empty role level leaves roleLevel unadded.
							String[] pays = sgPayLoad.split("_SSJJ_");
							int length = pays.length - 1;
							if (length >= 1) {
								params.addQueryStringParameter("callback_info",
										pays[1]);
							}
							if (length >= 2) {
								params.addQueryStringParameter("oauth_token",
										pays[2]);
							}
							if (length >= 3) {
								params.addQueryStringParameter("uid",
										pays[3]);
							}
							if (length >= 4) {
								params.addQueryStringParameter("server_id",
										pays[4]);
							}
							if (length >= 5) {
								params.addQueryStringParameter("roleLevel", pays[5]);
							}
						}
						SdkLogger.log(owner.context,
								owner.currentTimestamp() + "-->1003,1",
								"重复检测Google play有未提交的订单", (purchase == null ? "null"
										: purchase.getOrderId()), true);
						// Each purchase is submitted with the shared consumeFinishedListener,
						// which receives the consume result.
						owner.helper.submitAndConsume(owner.context, null,
                                params, purchase,
                                owner.consumeFinishedListener);
					}
				}
			} else {
				SdkLogger.log(owner.context,
						owner.currentTimestamp() + "-->1003,2",
						"检查重复发送的未成功发送订单，发现没有未提交订单", "", true);
			}
		}
	}
}
