/*
 * Connects the game hooks of MogoMainActivityParent to the Welvaren SDK and sets up Facebook next
 * to it. sdkInit passes the client id, key and Play public key to Welvaren.init and creates the
 * Facebook callback manager that the assistant plugin uses later. Login, account switch, purchase
 * and the assistant are posted with runOnUiThread. mDialogListener and VersionUpdateListener
 * report SDK results to the parent's callbacks, while PurchaseCallBackListener only logs them.
 * Activity lifecycle events and activity results are forwarded to Welvaren, and exitSdk ends the
 * SDK session.
 */
package com.demo.an.en4399game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.britefen.utils.Config;
import com.britefen.utils.MogoMainActivityParent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.net.WelvarenVersionUpdateListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Maps the parent class's game hooks onto the Welvaren SDK; calls that open SDK UI are run through
 * runOnUiThread.
 */
public class MainActivity extends MogoMainActivityParent {
	/**
	 * Log tag used by most hook methods; several other lines log under the fixed tag MainActivity.
	 */
	String DebugTab="mi_MainActivity";
	/**
	 * Created in sdkInit only when the application context is non-null; it is handed to
	 * Plugin.show when the assistant opens.
	 */
	private CallbackManager callbackManager;
	String MacA;
	String deviceid;
	String localtime;
    /**申请的clientid*/
    String CLIENT_ID = "YOUR_CLIENT_ID";
    /**申请的clientkey*/
    String CLIENT_KEY = "YOUR_CLIENT_KEY";
    /**
     * Google Play 支付后台公钥
	 */
	private final String googlepublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	/**
	 * Holds the sku from the most recent float charge call; each Purchase also carries its own
	 * copy.
	 */
	private String sku = "";
	/**
	 * Sent to every Purchase as the MyCard display flag; the showMyCard arguments of the charge
	 * overloads do not reach Purchase.
	 */
	private boolean usemycard = true;
	@Override
	protected void sdkInit(Bundle savedInstanceState) {
		Log.d("MainActivity", "sdkInit "+"debug: "+ googlepublicKey);
		DebugUtil.openDebug();
		// Welvaren.init is called ahead of the first getInstance call below.
		Log.d("MainActivity", "Welvaren.init ");
		//调用sdk初始化
		Welvaren.init(this, CLIENT_ID, CLIENT_KEY, googlepublicKey, "6");
		Log.d("MainActivity", "Welvaren.getInstance()");
		Welvaren.getInstance().activityOpenLog(mContext);
		Log.d("MainActivity","333333333");
		new Thread(runnable).start();
		Log.d("MainActivity","4444444444444");
		Context con = getApplicationContext();
		// When there is no application context, Facebook setup is skipped and callbackManager
		// stays null.
		if(con!=null) {
			Log.d("MainActivity", "7777777777777777777");
			FacebookSdk.sdkInitialize(con);
			Log.d("MainActivity", "5555555555555555");
			callbackManager = CallbackManager.Factory.create();
			Log.d("MainActivity", "66666666666666666666");
		}
	}

	@Override
	public void showAssistant(String serverId) {

	}
	/**
	 * Stores serverId even when the level is too low, then opens the assistant only from level 25
	 * up: roleLevel "30" shows it, "24" does nothing. Integer.parseInt throws
	 * NumberFormatException for non-numeric text such as an empty string.
	 */
	public void showAssistant(String serverId,String roleLevel) {
		Log.d(DebugTab, "showAssistant  "+serverId+roleLevel);
		int level = Integer.parseInt(roleLevel);

		Assistantserverid=serverId;
		if (level >= 25){
			Runnable showPlugin = new Runnable() {
				@Override
				public void run() {
					// Reads the field, not the parameter, so it uses whatever server id is stored
					// at the moment the runnable executes.
					Welvaren.getInstance().setServerId(Assistantserverid);
					Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {
						@Override
						public void onSuccess() {
							// The plugin opens only after Welvaren reports success to this
							// listener.
							Plugin.getInstance().show(MainActivity.this,callbackManager);
						}
					});
				}
			};
			this.runOnUiThread(showPlugin);
		}

	}

	public void onLoginFailed(String errorMsg) {
		onLoginFail(errorMsg);
	}

	@Override
	public void charge(String serverId, float amount, String callbackMsg,
			String productName, String roleName, String level, String sku,
			boolean showMyCard) {

		Log.d(DebugTab, "charge:" + serverId + ",amount:" + amount
				+ ",callbackMsg:" + callbackMsg);
		this.sku = sku;
		// The MyCard flag comes from usemycard rather than showMyCard, and the purchase runs later
		// on the UI thread.
		Runnable purchase = new Purchase(serverId, callbackMsg, level, amount, productName, usemycard,sku);
		this.runOnUiThread(purchase);
	}

	@Override
	public void charge(String serverId, int amount, String callbackMsg,
			String productName,  boolean showMyCard) {
		// Fills roleName, level and sku with empty strings; the int amount widens to float, so 100
		// becomes 100.0f and is later sent as money "100.0".
		charge(serverId, amount, callbackMsg, productName,
				 "", "","",showMyCard);

	}

	@Override
	public void gotoGameCenter() {

	}

	@Override
	public void updateVersion() {
		// Runs on the calling thread, unlike login and charge.
		Welvaren.getInstance().updateVersion(this, new VersionUpdateListener());
	}

	@Override
	public void switchAccount() {
		Log.d(DebugTab, "switchAccount");


		Runnable run = new Runnable() {
			@Override
			public void run() {
				Log.d("MainActivity","login switchAccount");
				// Sends the before-login log ahead of switchUser, in the same order as login; the
				// outcome reaches mDialogListener.
				Welvaren.getInstance().activityBeforeLoginLog(mContext);
				Welvaren.getInstance().switchUser(MainActivity.this, mDialogListener);
				Log.d(DebugTab, "clean:Welvaren.getInstance().switchUser");

			}
		};
		this.runOnUiThread(run);
	}

	@Override
	public void login() {
		Log.d(DebugTab, "login");

		Runnable run = new Runnable() {
			@Override
			public void run() {

				Log.d("MainActivity","login login");
				// Same order as switchAccount: log first, then authorize with the shared
				// mDialogListener.
				Welvaren.getInstance().activityBeforeLoginLog(mContext);
				Welvaren.getInstance().authorize(MainActivity.this, mDialogListener);
			}
		};
		this.runOnUiThread(run);

	}

	@Override
	public void clean() {
		Log.d(DebugTab, "clean:");


	}

	@Override
	public void sendLoginLog(String serverId) {
		Log.d(DebugTab, "sendLoginLog:"+serverId);

	}

	@Override
	public void smallActivate() {

	}

	@Override
	public void activityOpenLog() {

	}

	/**
	 * This hook sends Welvaren's createRolePageLog; the SDK's own activityBeforeLoginLog is sent
	 * from login and switchAccount.
	 */
	@Override
	public void activityBeforeLoginLog() {
		Log.d(DebugTab, "createRolePageLog");
		Welvaren.getInstance().createRolePageLog();
	}

	@Override
	public void loginForm() {

	}

	@Override
	public boolean isLoginned() {

		// Reads the flag kept in Config; mDialogListener.onComplete calls Config.SetupConfig
		// before reporting onLoginDone.
		return Config.isLoginDone;
	}

	@Override
	public void createRoleLog(String roleName, String serverId) {

		Log.d(DebugTab, "createRoleLog:"+roleName+",serverId:"+serverId);
		// Sets the server id and sends the server login log before the role creation log.
		enterGameLog(serverId);
		Welvaren.getInstance().createRoleLog(MainActivity.this, roleName);


	}

	@Override
	public void roleLevelLog(String roleLevel, String serverId) {

		Log.d(DebugTab, "roleLevelLog:"+roleLevel+",serverId:"+serverId);
		// parseInt throws NumberFormatException when roleLevel is not a whole number.
		Welvaren.getInstance().roleLevelLog(MainActivity.this, Integer.parseInt(roleLevel));
	}
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
		}
	};


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Here and in onResume and onStop, the call goes to Welvaren after super; onPause forwards
		// before super.
		Welvaren.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Welvaren.getInstance().onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onDestroy() {
		// Notifies the plugin first, then runs exitSdk, then super; exitSdk may already have run
		// in onPause if the activity is finishing.
		Welvaren.getInstance().invokePlugin(MainActivity.this, 0, "onDestroy",null);
		exitSdk();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Welvaren.getInstance().onPause();
		// A finishing activity ends the SDK session here, before onDestroy, which calls exitSdk
		// again.
		if(isFinishing()){
			exitSdk();
		}
		super.onPause();
	}

	@Override
	protected void onRestart(){
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Welvaren.getInstance().onResume();

	}

	@Override
	public void facebookShare(String link, String name, String caption, String pic, String desc){
		try {
			// Reads the app's signing certificates and logs the SHA-1 digest of each one in
			// Base64.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(),
					PackageManager.GET_SIGNATURES);
			Log.d("MainActivity", "facebookshare");
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("MainActivity", getPackageName()+" Key Hash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Both failures are only printed, and the method returns normally.
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void enterGameLog(String serverId) {
		Log.d(DebugTab, "enterGameLog");
		Welvaren.getInstance().setServerId(serverId);
		Welvaren.getInstance().loginServerLog(MainActivity.this, serverId);
	}

	/**
	 * Sends the same server id and login log as the one-argument overload.
	 */
	public void enterGameLog(String serverId,String roleName) {
		Log.d(DebugTab, "enterGameLog");
		Welvaren.getInstance().setServerId(serverId);
		Welvaren.getInstance().loginServerLog(MainActivity.this, serverId);
	}

	@Override
	public void exitSdk() {
		Log.d(DebugTab, "exitSdk");
		// Clears the Facebook access token first, then ends the Welvaren session.
		AccessToken.setCurrentAccessToken(null);
		Welvaren.getInstance().onDestroy();
	}

	@Override
	public void openWeb(String url ){
		Log.d("MainActivity","open web url "+url);
		Intent intent = new Intent();
		// ACTION_VIEW on the parsed URL; startActivity throws ActivityNotFoundException if no app
		// handles it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
													final Intent data) {
		// Activity results go only to Welvaren.
		Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Server id the assistant uses until showAssistant stores one.
	 */
	String Assistantserverid="1";
	/**
	 * Shared by login and switchAccount: exceptions and dialog errors both end in onLoginFail with
	 * the message, completion saves the returned Bundle into Config before onLoginDone, and cancel
	 * calls onLoginCancel.
	 */
	WelvarenDialogListener mDialogListener = new WelvarenDialogListener() {

		@Override
		public void onWelvarenException(WelvarenException e) {
			Log.d("MainActivity", "login exception "+e.getMessage());

			onLoginFailed(e.getMessage());
		}

		@Override
		public void onError(DialogError de) {
			Log.d("MainActivity", "login error "+de.getMessage());

			onLoginFailed(de.getMessage());
		}

		@Override
		public void onComplete(Bundle values) {
			Log.d("MainActivity", "login complete");
			Config.SetupConfig(values);
			onLoginDone("");


		}

		@Override
		public void onCancel() {
			Log.d("MainActivity", "login cancel");

			onLoginCancel("");
		}

	};


	/**
	 * 充值线程
	 *
	 */
	class Purchase implements Runnable {

		private String serverId = "";

		private String callbackMsg = "";

		private String level = "";

		private float amount = 0;

		private String productName = "";

		private Boolean showMC = false;

		/**
		 * The constructor never sets merchantId or secret, so every trade sends them as empty
		 * strings.
		 */
		private String merchantId = "";

		private String secret = "";

		private String sku = "";

		/**
		 * Copies the values from charge so the runnable still holds them when the UI thread runs
		 * it later.
		 */
		public Purchase(String serverId, String callbackMsg, String level, float amount, String productName, Boolean showMC, String sku) {
			this.serverId = serverId;
			this.callbackMsg = callbackMsg;
			this.level = level;
			this.amount = amount;
			this.productName = productName;
			this.showMC = showMC;
			this.sku = sku;
		}

		@Override
		public void run() {
			// Sets the Welvaren server id before the trade is built and paid.
			Welvaren.getInstance().setServerId(this.serverId);

			UUID.randomUUID().toString();
			WelvarenTradeInfo mTradeInfo = new WelvarenTradeInfo();
			mTradeInfo.serverId = this.serverId;
			// callbackInfo 字段是透传的自定义信息，用来标识用户的身份
			mTradeInfo.callbackInfo = this.callbackMsg;
			mTradeInfo.roleLevel = this.level;
			// Builds the string from the float: 6 gives "6.0" and 0.99f gives "0.99".
			mTradeInfo.money = amount + "";
			mTradeInfo.productName = this.productName;
			mTradeInfo.GWPublicKey=googlepublicKey;//google支付后台公钥
			mTradeInfo.isShowMC = this.showMC;
			mTradeInfo.sku = this.sku;
			mTradeInfo.merchantId = this.merchantId;

			mTradeInfo.secret = this.secret;
			// The result goes to a new PurchaseCallBackListener.
			Welvaren.getInstance()
					.pay(MainActivity.this, mTradeInfo, new PurchaseCallBackListener());
		}

	}


	/**
	 * Only logs the purchase result; nothing is reported back to the game.
	 */
	class PurchaseCallBackListener implements SsjjPurchaseCallBackListener {

		@Override
		public void onPurchaseSuccess() {
			Log.d("MainActivity","purchase success");
			// 支付成功
		}

		@Override
		public void onPurchaseFailure() {
			// 支付失败
			Log.d("MainActivity","purchase failure ");
		}
	}



	/**
	 * Each callback shows a long toast on the application context and forwards the same event to
	 * mUpdateCallback; onWelvarenException is forwarded as onUpdateException.
	 */
	public class VersionUpdateListener implements WelvarenVersionUpdateListener {

		@Override
		public void onNotNewVersion() {
			Toast.makeText(getApplicationContext(), "没有发现新版本", Toast.LENGTH_LONG).show();
			mUpdateCallback.onNotNewVersion();
		}

		@Override
		public void onNotSDCard() {
			Toast.makeText(getApplicationContext(), "没有检查到SD卡", Toast.LENGTH_LONG).show();
			mUpdateCallback.onNotSDCard();
		}

		@Override
		public void onCancelForceUpdate() {
			Toast.makeText(getApplicationContext(), "取消强制更新", Toast.LENGTH_LONG).show();
			mUpdateCallback.onCancelForceUpdate();
		}

		@Override
		public void onCancelNormalUpdate() {
			Toast.makeText(getApplicationContext(), "取消一般更新", Toast.LENGTH_LONG).show();
			mUpdateCallback.onCancelNormalUpdate();
		}

		@Override
		public void onCheckVersionFailure() {
			Toast.makeText(getApplicationContext(), "版本检查失败", Toast.LENGTH_LONG).show();
			mUpdateCallback.onCheckVersionFailure();
		}

		@Override
		public void onForceUpdateLoading() {
			Toast.makeText(getApplicationContext(), "强制更新中", Toast.LENGTH_LONG).show();
			mUpdateCallback.onForceUpdateLoading();
		}

		@Override
		public void onNormalUpdateLoading() {
			Toast.makeText(getApplicationContext(), "一般更新中", Toast.LENGTH_LONG).show();
			mUpdateCallback.onNormalUpdateLoading();
		}

		@Override
		public void onNetWorkError() {
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
			mUpdateCallback.onNetWorkError();
		}

		@Override
		public void onWelvarenException(WelvarenException e) {
			Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_LONG).show();
			mUpdateCallback.onUpdateException();
		}

	}

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

}
