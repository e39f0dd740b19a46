/*
 * Holds the pay configuration shared across the SDK. It keeps a static visibility state per
 * channel, GONE until a response enables it, plus display strings and per-channel product arrays
 * on the single instance. fetchPayConfig sends a GET to the config endpoint with client info and
 * the login token. PayConfigCallback then fills these fields and registers the products, or calls
 * useDefaultProducts when the response cannot be used.
 */
package com.welvaren.sdk.pay.billing;

import static android.view.View.GONE;

import android.content.Context;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.pay.config.PayProduct;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpMethod;

public class PayConfigManager {
	/**
	 * These are View visibility constants. Each starts GONE, and only PayConfigCallback changes
	 * it, to VISIBLE, so nothing shown here hides a channel again.
	 */
	public static int googleWalletState = GONE;
	public static int easy2payState = GONE;
	public static int mycardState = GONE;
	public static int gmolPrepaidState = GONE;
	public static int gmolEWalletState = GONE;
	public static int newE2pState = GONE;

	public static String inAppProductName;
	public static String platCurrency;
	public static String areaCode;
	private static PayConfigManager instance;
	PayProduct[] googleWalletProducts;
	PayProduct[] mycardProducts;
	PayProduct[] gmolEWalletProducts;
	PayProduct[] easy2payProducts;
	PayProduct[] newE2pProducts;
	PayProduct[] prepaidCardProducts;

	public static PayConfigManager getInstance() {
		if (instance == null) {
			instance = new PayConfigManager();
		}
		return instance;
	}

	/**
	 * Registers empty lists for five channels and one placeholder prepaid-card product, leaving
	 * the instance arrays and visibility states unchanged.
	 */
	final void useDefaultProducts() {
		PayProduct[] prepaidCardProducts = new PayProduct[1];
		PayProduct prepaidCard = new PayProduct(
				"    This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.",
				"pay_image1.png",
				"0.99USD-100Gems",
				"Confirm",
				"    The currency will be converted into dollars when you top up,the game points you can get are based on ");
		prepaidCardProducts[0] = prepaidCard;
		PayProduct[] empty = new PayProduct[0];
		PayProductRegistry productRegistry = PayProductRegistry.getInstance();
		productRegistry.setProducts(empty, empty, empty, empty, empty, prepaidCardProducts);
	}

	public void fetchPayConfig(final Context context) {
		String url = SdkConfig.baseUrl + "pay/util/config";
		RequestParams param = new RequestParams();
		LoginManager.clientInfo.appendParams(param);
		// The login token is read while the request is built, so login info has to exist before
		// this call.
		param.addQueryStringParameter("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
		new HttpUtils().send(HttpMethod.GET, url, param,
				new PayConfigCallback(this, context));
	}
}
