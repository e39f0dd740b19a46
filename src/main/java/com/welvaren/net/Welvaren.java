/*
 * Wires the game's calls to the SDK's parts, holding one shared instance with the activity and
 * Google key given to init. init loads the server address and sets up LoginManager.clientInfo,
 * which the login request and every event log read, so it must come first. An accepted login runs
 * onLoggedIn, which starts the pay-config refresh, restores pending Google purchases and releases
 * a waiting plugin listener. Payments go to Google billing or one of the two Easy2Pay classes, and
 * activity results and onDestroy are passed on to the billing manager.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkLogger;
import com.welvaren.sdk.VersionChecker;
import com.welvaren.sdk.base.data.GameInfo;
import com.welvaren.sdk.base.info.ClientInfo;
import com.welvaren.sdk.base.login.LoginDialog;
import com.welvaren.sdk.base.login.LoginInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.pay.billing.GoogleWalletManager;
import com.welvaren.sdk.pay.billing.PayChannelDialog;
import com.welvaren.sdk.pay.billing.PayChannelListener;
import com.welvaren.sdk.pay.config.PayConfig;
import com.welvaren.sdk.pay.special.SsjjThaiSsjjEasy2Pay;
import com.welvaren.sdk.pay.special.SsjjXinMaEasy2Pay;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

/**
 * The SDK's entry point for the game: login, payment, game logs, the assistant plugin, the
 * version check and the activity's lifecycle. init must run before getInstance.
 */
public class Welvaren {
	private static Welvaren instance;
	private final Activity activity;
	private final String googleKey;
	/**
	 * A listener waiting for login. It is held only until onLoggedIn hands it onSuccess, and a
	 * second setPluginListener call before login replaces the first.
	 */
	private WelvarenPluginListener pluginListener;

	private Welvaren(Activity activity, String googleKey) {
		this.activity = activity;
		this.googleKey = googleKey;
	}

	/** Keeps the app's keys and reads the SDK server's address from the app's manifest. */
	public static void init(Activity activity, String clientId, String clientKey, String googleKey,
			String payType) {
		// Each init call replaces the instance, so a later init swaps the activity used by the
		// event and lifecycle logs.
		instance = new Welvaren(activity, googleKey);
		// The log, login and version requests build their URLs by appending a path to
		// SdkConfig.baseUrl, so the address must be loaded before any of them.
		SdkConfig.load(activity);
		LoginManager.clientInfo = ClientInfo.setUp(activity, clientId);
		SsjjThaiSsjjEasy2Pay.getInstance().init(clientId, clientKey);
		SsjjXinMaEasy2Pay.getInstance().init(clientId, clientKey);
	}

	public static Welvaren getInstance() {
		return instance;
	}

	public void authorize(final Activity activity, WelvarenDialogListener listener) {
		// The Runnable runs only after LoginDialog has kept the accepted login and told the
		// listener, so onLoggedIn sees the user as logged in.
		LoginDialog.show(activity, listener, () -> onLoggedIn(activity));
	}

	public void switchUser(Activity activity, WelvarenDialogListener listener) {
		// Clearing the login first makes isLoggedIn false while the dialog is open, so a
		// setPluginListener call in that time waits for the new login.
		LoginManager.getInstance().logout();
		authorize(activity, listener);
	}

	private void onLoggedIn(Activity activity) {
		PayConfig.getInstance().startRefresh(activity);
		GoogleWalletManager.getInstance().restorePendingPurchases(activity, googleKey);
		if (pluginListener != null) {
			// The field is cleared before onSuccess is called, so each waiting listener hears it
			// once, and a later login, for example after switchUser, does not call it again.
			WelvarenPluginListener listener = pluginListener;
			pluginListener = null;
			listener.onSuccess();
		}
	}

	public void setServerId(String serverId) {
		GameInfo.getInstance(activity).serverId = serverId;
	}

	/** The listener hears onSuccess once a user is logged in: at once, or after the login. */
	public void setPluginListener(WelvarenPluginListener listener) {
		// Logged in means the uid in LoginManager's current login is not empty.
		if (LoginManager.getInstance().isLoggedIn()) {
			listener.onSuccess();
		} else {
			pluginListener = listener;
		}
	}

	public void invokePlugin(Activity activity, int code, String method, Bundle params) {
		// Only "onDestroy" has an effect, removing the assistant label; code, params and every
		// other method name are ignored.
		if ("onDestroy".equals(method)) {
			Plugin.getInstance().hide();
		}
	}

	/** With isShowMC the player chooses Google Pay or a third party; otherwise Google Pay. */
	public void pay(final Activity activity, final WelvarenTradeInfo tradeInfo,
			final SsjjPurchaseCallBackListener listener) {
		// Set before either path, so the Google purchase result goes to the listener given here;
		// the Easy2Pay path gets the listener passed directly.
		GoogleWalletManager.purchaseCallback = listener;
		if (!tradeInfo.isShowMC) {
			GoogleWalletManager.getInstance().startPurchase(activity, tradeInfo);
			return;
		}
		PayChannelDialog.getInstance().show(activity, new PayChannelListener() {
			@Override
			public void onGooglePaySelected() {
				GoogleWalletManager.getInstance().startPurchase(activity, tradeInfo);
			}

			@Override
			public void onThirdPartySelected() {
				// SsjjThaiSsjjEasy2Pay is used only when thbEasy2PayState equals View.VISIBLE; any
				// other value, such as GONE, picks SsjjXinMaEasy2Pay.
				if (PayConfig.thbEasy2PayState == View.VISIBLE) {
					SsjjThaiSsjjEasy2Pay.getInstance().easy2Pay(activity, tradeInfo, listener);
				} else {
					SsjjXinMaEasy2Pay.getInstance().easy2Pay(activity, tradeInfo, listener);
				}
			}
		});
	}

	/**
	 * Results are passed on unfiltered, so GoogleWalletManager receives every requestCode,
	 * including those that did not come from billing.
	 */
	public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
		GoogleWalletManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	public void updateVersion(Activity activity, WelvarenVersionUpdateListener listener) {
		VersionChecker.check(activity, listener);
	}

	public void activityOpenLog(Context context) {
		sendLog("activity_open", GameInfo.getInstance(context).serverId, null, null);
	}

	public void activityBeforeLoginLog(Context context) {
		sendLog("before_login", GameInfo.getInstance(context).serverId, null, null);
	}

	public void createRolePageLog() {
		sendLog("create_role_page", GameInfo.getInstance(activity).serverId, null, null);
	}

	public void loginServerLog(Activity activity, String serverId) {
		// Unlike the other logs, this one sends the serverId argument rather than the one kept in
		// GameInfo, and does not store it there.
		sendLog("login_server", serverId, null, null);
	}

	public void createRoleLog(Activity activity, String roleName) {
		sendLog("create_role", GameInfo.getInstance(activity).serverId, "role_name", roleName);
	}

	public void roleLevelLog(Activity activity, int level) {
		sendLog("role_level", GameInfo.getInstance(activity).serverId, "role_level", String.valueOf(level));
	}

	/** One request to the SDK server's log, with the event, the server and the logged-in user. */
	private void sendLog(final String event, String serverId, String key, String value) {
		// Before login the uid and oauth_token parameters are sent as empty strings, since
		// getLoginInfo then returns a login whose fields are all "".
		LoginInfo login = LoginManager.getInstance().getLoginInfo();
		RequestParams params = new RequestParams();
		LoginManager.clientInfo.appendParams(params);
		params.addQueryStringParameter("event", event);
		params.addQueryStringParameter("server_id", serverId);
		params.addQueryStringParameter("uid", login.uid);
		params.addQueryStringParameter("oauth_token", login.oauthToken);
		// Only createRoleLog and roleLevelLog pass an extra key; for example,
		// roleLevelLog(activity, 30) adds role_level=30.
		if (key != null) {
			params.addQueryStringParameter(key, value);
		}
		// The URL is baseUrl followed by "log/event", which is why the manifest address must end
		// with "/".
		new HttpUtils().send(HttpMethod.GET, SdkConfig.baseUrl + "log/event", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				SdkLogger.log(activity, "log", event, (String) responseInfo.result, false);
			}

			@Override
			public void onFailure(HttpException error, String message) {
				// Failures are logged even with debugging off, while successes are logged only
				// after DebugUtil.openDebug has been called.
				SdkLogger.log(activity, "log", event + " not sent", message, true);
			}
		});
	}

	public void onStart() {
		SdkLogger.log(activity, "lifecycle", "onStart", "", false);
	}

	public void onResume() {
		SdkLogger.log(activity, "lifecycle", "onResume", "", false);
	}

	public void onPause() {
		SdkLogger.log(activity, "lifecycle", "onPause", "", false);
	}

	public void onStop() {
		SdkLogger.log(activity, "lifecycle", "onStop", "", false);
	}

	/** Shuts the SDK down: Google Play billing disposed, the pay-config refresh stopped. */
	public void onDestroy() {
		// Stops the billing and the pay-config refresh started at login; the kept login is not
		// cleared.
		GoogleWalletManager.getInstance().dispose();
		PayConfig.getInstance().stopRefresh();
		SdkLogger.log(activity, "lifecycle", "onDestroy", "", false);
	}
}
