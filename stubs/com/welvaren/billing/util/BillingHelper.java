package com.welvaren.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's Google Play billing helper, over the PlayStore stand-in. Setup needs the
 * Play Store package on the device. The purchase screen is started for a result, which comes back
 * through the activity's onActivityResult to handleActivityResult; the store answers it unpaid
 * unless a test made it pay. submitAndConsume sends a purchase to the SDK server and consumes it
 * once the server accepts it.
 */
public class BillingHelper {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final String TAG = "BillingHelper";
	private final Context context;
	private boolean debugLogging;
	private int requestCode = -1;
	private String sku;
	private String developerPayload;
	private OnPurchaseFinishedListener purchaseListener;

	public BillingHelper(Context context, String base64PublicKey) {
		// The base64PublicKey argument is ignored, so nothing here checks a purchase signature
		// against it; Google Play signs purchases with RSA so that this key can verify them.
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(OnSetupFinishedListener listener) {
		try {
			context.getPackageManager().getApplicationInfo("com.android.vending", 0);
			listener.onSetupFinished(new BillingResult(0, "Setup successful."));
		} catch (PackageManager.NameNotFoundException e) {
			listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String developerPayload) {
		this.requestCode = requestCode;
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.purchaseListener = listener;
		log("Purchase flow for " + sku);
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
				.putExtra("sku", sku).putExtra("developerPayload", developerPayload), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode != Activity.RESULT_OK) {
			listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
		} else if (!PlayStore.isPaying()) {
			listener.onPurchaseFinished(new BillingResult(6, "Payment was not made."), null);
		} else {
			try {
				listener.onPurchaseFinished(new BillingResult(0, "Success"), PlayStore.buy(sku, developerPayload));
			} catch (JSONException e) {
				listener.onPurchaseFinished(new BillingResult(-1002, e.getMessage()), null);
			}
		}
		return true;
	}

	public void queryInventoryAsync(OnInventoryQueryListener listener) {
		// The listener runs at once on the calling thread, before this method returns, not later
		// as an asynchronous store query would.
		listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."),
				new Inventory(PlayStore.ownedPurchases()));
	}

	/** Sends the purchase to the SDK server (url null: its Google Play submission) and consumes it there once accepted. */
	public void submitAndConsume(Context context, String url, RequestParams params,
			final Purchase purchase, final OnConsumeFinishedListener listener) {
		String target = url != null ? url : SdkConfig.baseUrl + "pay/google/submit";
		new HttpUtils().send(HttpMethod.POST, target, params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					JSONObject answer = new JSONObject((String) responseInfo.result);
					if (!"0".equals(answer.getString("code"))) {
						listener.onConsumeFinished(purchase, new BillingResult(6, answer.optString("msg")));
					} else if (PlayStore.consume(purchase)) {
						listener.onConsumeFinished(purchase, new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
					} else {
						listener.onConsumeFinished(purchase, new BillingResult(8, "Item not owned."));
					}
				} catch (JSONException e) {
					listener.onConsumeFinished(purchase, new BillingResult(-1002, e.getMessage()));
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				listener.onConsumeFinished(purchase, new BillingResult(-1001, message));
			}
		});
	}

	public void dispose() {
		log("Disposing.");
		purchaseListener = null;
		requestCode = -1;
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
