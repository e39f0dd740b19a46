/*
 * Runs a Google Play in-app purchase through BillingHelper on one shared instance. startPurchase
 * stores the context and trade info, and startBilling rebuilds the helper and starts setup. The
 * setup, purchase and consume listeners in this package then read the helper, tradeInfo and
 * context kept here. restorePendingPurchases builds its own helper and, after setup, queries
 * inventory so that unconsumed purchases are submitted and consumed. A static timestamp rejects
 * repeat purchase starts within four seconds, and activity results reach the helper through
 * handleActivityResult.
 */
package com.welvaren.sdk.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.billing.util.BillingHelper;
import com.welvaren.billing.util.OnConsumeFinishedListener;
import com.welvaren.billing.util.OnInventoryQueryListener;
import com.welvaren.billing.util.OnPurchaseFinishedListener;
import com.welvaren.billing.util.Purchase;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.SdkLogger;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.LoadingDialog;
import com.welvaren.xutils.http.RequestParams;

public class GoogleWalletManager {
	Context context;
	private static long lastPurchaseTime;
	public static SsjjPurchaseCallBackListener purchaseCallback;
	PurchaseCallback listener;
	public static GoogleWalletManager instance = null;
	BillingHelper helper = null;
	private LoadingDialog progressDialog = null;
	static Handler handler = new PurchaseHandler();
	WelvarenTradeInfo tradeInfo;

	OnInventoryQueryListener inventoryListener = new InventoryListener(this);
	OnPurchaseFinishedListener consumeListener = new PurchaseFinishedListener(this);
	OnPurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener(this);

	// 填写提交订单的公共参数
	void addPurchaseParams(RequestParams params, Purchase purchase) {
		// Entries taken from tradeInfo are added only while a purchase is in progress. When
		// restoring, InventoryListener adds values for callback_info, oauth_token, uid, server_id
		// and roleLevel from the payload after these.
		params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
		params.addQueryStringParameter("ip", "0");
		if (tradeInfo != null) {
			params.addQueryStringParameter("callback_info", tradeInfo.callbackInfo);
			params.addQueryStringParameter("roleLevel", tradeInfo.roleLevel);
		}
		params.addQueryStringParameter("uid", LoginManager.getInstance().getLoginInfo().uid);
		params.addQueryStringParameter("orderId", (purchase == null ? "null" : purchase.getOrderId()));
		params.addQueryStringParameter("productId", purchase.getSku());
		params.addQueryStringParameter("originalData", purchase.getOriginalJson());
		params.addQueryStringParameter("signature", purchase.getSignature());
	}

	OnConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedListener(this);
	OnInventoryQueryListener purchaseUpdateListener = new InventoryListener(this);

	// 4秒内重复调用视为重复购买
	public static boolean isRapidRepeat() {
		long nowTimeMillis = System.currentTimeMillis();
		// Only an accepted call records its time. With the stamp at 10,000 ms, a call at 13,000
		// gives a gap of 3,000 and is rejected, leaving the stamp unchanged. A call at 14,500
		// gives 4,500, passes and moves the stamp. The first call compares against 0 and passes,
		// and a zero or negative gap also passes.
		long between = nowTimeMillis - GoogleWalletManager.lastPurchaseTime;
		if (0 < between && between < 4000) {
			return true;
		} else {
			lastPurchaseTime = nowTimeMillis;
			return false;
		}
	}

	public static GoogleWalletManager getInstance() {
		if (instance == null) {
			instance = new GoogleWalletManager();
		}
		return instance;
	}

	static boolean isValidPurchase(Purchase purchase) {
		return true;
	}

	public void startBilling(Context context) {
		if (!isRapidRepeat()) {
			// Any helper from an earlier attempt is released first. A new one is built from
			// tradeInfo's public key only when tradeInfo is set.
			dispose();
			this.context = context;
			if (tradeInfo != null) {
				Log.i("google wallet", tradeInfo.GWPublicKey);
				helper = new BillingHelper(this.context,
						tradeInfo.GWPublicKey);
			}
			helper.enableDebugLogging(true);
			// The listener has to exist before startSetup, because SetupFinishedListener calls it
			// when setup completes.
			listener = new PurchaseSetupListener(this, context);
			try {
				// Looking up the Play Store package checks that it is present.
				// NameNotFoundException means it is not installed, so setup is skipped and a toast
				// is shown.
				context.getPackageManager().getApplicationInfo(
						"com.android.vending",
						PackageManager.GET_UNINSTALLED_PACKAGES);
				helper.startSetup(new SetupFinishedListener(this));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this.context, "No google play service!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public void startPurchase(Context context, WelvarenTradeInfo tradeInfo) {
		this.context = context;
		this.tradeInfo = tradeInfo;
		startBilling(context);
	}

	public void restorePendingPurchases(Context context, String publicKey) {
		this.context = context;
		helper = new BillingHelper(context, publicKey);
		SdkLogger.log(context, currentTimestamp() + "-->1001",
				"重复检测Google play的未完成订单", "", true);
		helper.startSetup(new RestoreSetupListener(this, context));
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		boolean handled = false;
		if (helper != null) {
			if (resultCode == Activity.RESULT_CANCELED) {
				// Moving the stamp 5 s into the past lets the user retry at once. If a purchase is
				// cancelled at 20,000 ms, the stamp becomes 15,000, and a retry at 20,500 sees a
				// 5,500 ms gap, above the 4,000 ms limit.
				lastPurchaseTime = System.currentTimeMillis() - 5000;
			}
			handled = helper.handleActivityResult(requestCode, resultCode, data);
		}
		return handled;
	}

	public String currentTimestamp() {
		String time = "";
		try {
			Time t = new Time();
			// Time.month is zero-based, hence the +1. Fields are not zero-padded, so 9:07:03 is
			// rendered as 9:7:3.
			t.setToNow();
			time = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " "
					+ t.hour + ":" + t.minute + ":" + t.second;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public void dispose() {
		if (helper != null) {
			helper.dispose();
		}
		helper = null;
	}
}
