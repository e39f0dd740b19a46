/*
 * Connects the game's parent activity to the Welvaren SDK and the Facebook SDK. sdkInit sets up
 * Welvaren with the client credentials and creates Facebook's callback manager. login,
 * switchAccount, charge and showAssistant each post a Runnable to the UI thread that calls
 * Welvaren, and the results come back through mDialogListener, PurchaseCallBackListener and
 * VersionUpdateListener. Those listeners forward to the parent's login hooks and mUpdateCallback.
 * Lifecycle events are relayed to the Welvaren instance, and exitSdk runs from onDestroy and from
 * onPause when the activity is finishing.
 */
package com.britefen.an.en4399;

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

public class MainActivity extends MogoMainActivityParent {

    /**
     * Log tag for most messages; several methods and listeners log under the literal
     * "MainActivity" tag instead.
     */
    String DebugTab = "mi_MainActivity";
    /**
     * CLIENT_ID and CLIENT_KEY are only read by Welvaren.init in sdkInit.
     */
    String CLIENT_ID = "YOUR_CLIENT_ID";
    String CLIENT_KEY = "YOUR_CLIENT_KEY";
    /**
     * Passed to Welvaren.init and also copied into the GWPublicKey of every trade built in
     * Purchase.run.
     */
    private final String googlepublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Starts as "1" and is overwritten by the two-argument showAssistant before the assistant
     * Runnable reads it on the UI thread, so a second call made before the first Runnable runs
     * replaces the id that Runnable uses.
     */
    private String Assistantserverid = "1";
    /**
     * Holds the sku from the most recent charge call; each Purchase keeps its own copy, so
     * changing this field does not affect trades already queued.
     */
    private String sku = "";
    /**
     * Shared by Plugin.show in showAssistant and by onActivityResult, so it must exist before
     * either runs.
     */
    private CallbackManager callbackManager;
    String localtime;
    String MacA;
    String deviceid;

    /**
     * Every Purchase built by charge receives this field as showMC, so a trade's isShowMC follows
     * this value and not the showMyCard argument.
     */
    private boolean usemycard = true;

    /**
     * Welvaren.init must come before any Welvaren.getInstance call. FacebookSdk is initialised before
     * its CallbackManager is created.
     */
    @Override
    protected void sdkInit(Bundle savedInstanceState) {
        Log.d("MainActivity", "sdkInit debug: " + googlepublicKey);
        DebugUtil.openDebug();
        Log.d("MainActivity", "Welvaren.init ");
        // Must run before the getInstance call below and before any other Welvaren call in this
        // class.
        Welvaren.init(MainActivity.this, CLIENT_ID, CLIENT_KEY, googlepublicKey, "6");
        Log.d("MainActivity", "Welvaren.getInstance()");
        // mContext comes from the parent activity class.
        Welvaren.getInstance().activityOpenLog(this.mContext);
        Log.d("MainActivity", "333333333");
        new Thread(runnable).start();
        // 调用 Application Context 初始化sdk
        Log.d("MainActivity", "4444444444444");

        Context con = getApplicationContext();

        if (con != null) {
            Log.d("MainActivity", "7777777777777777777");
            FacebookSdk.sdkInitialize(con);

            Log.d("MainActivity", "5555555555555555");
            callbackManager = CallbackManager.Factory.create();
            Log.d("MainActivity", "66666666666666666666");
        }

    }

    /**
     * The one-argument form does nothing; only the two-argument overload opens the assistant.
     */
    @Override
    public void showAssistant(String serverId) {
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric roleLevel. With "30" the
     * level is 30 >= 25 and the assistant is scheduled; with "24" nothing happens at all.
     */
    public void showAssistant(String serverId, String roleLevel) {
        Log.d(DebugTab, "showAssistant  " + serverId + roleLevel);
        int level = Integer.parseInt(roleLevel);
        Assistantserverid = serverId;
        if (level >= 25) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    Welvaren.getInstance().setServerId(Assistantserverid);
                    // The plugin window opens only when Welvaren reports success to this listener,
                    // and it receives the Facebook callbackManager created in sdkInit.
                    Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {
                        public void onSuccess() {
                            Plugin.getInstance().show(MainActivity.this, callbackManager);
                        }
                    });
                }
            };
            runOnUiThread(runnable);
        }

    }

    /**
     * Both failure paths of mDialogListener route through here to the parent's onLoginFail with
     * the SDK error message.
     */
    public void onLoginFailed(String errorMsg) {
        onLoginFail(errorMsg);
    }

    @Override
    public void login() {
        Log.d(DebugTab, "login");
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Log.d("MainActivity", "login login");
                Welvaren.getInstance().activityBeforeLoginLog(mContext);
                Welvaren.getInstance().authorize(MainActivity.this, mDialogListener);
            }
        };
        runOnUiThread(runnable);
    }

    @Override
    public void charge(String serverId, float amount, String callbackMsg,
                       String productName, String roleName, String level, String sku, boolean showMyCard ) {
        Log.d(DebugTab, "charge:" + serverId + ",amount:" + amount
                + ",callbackMsg:" + callbackMsg);
        this.sku = sku;
        Runnable runnable = new Purchase(serverId, callbackMsg, level, amount,
                productName, usemycard, sku);
        runOnUiThread(runnable);
    }

    @Override
    public void charge(String serverId, int amount, String callbackMsg,
                       String productName, boolean showMyCard) {
        charge(serverId, amount, callbackMsg, productName, "", "", "", showMyCard);
    }

    @Override
    public void gotoGameCenter() {
    }

    @Override
    public void updateVersion() {
        Welvaren.getInstance().updateVersion(this, new VersionUpdateListener());
    }

    /**
     * Runnable that builds one trade and hands it to Welvaren.pay; it is posted to the UI thread by
     * charge. merchantId and secret are always sent as empty strings.
     */
    class Purchase implements Runnable {
        private String callbackMsg;
        private String serverId;
        private String level;
        private float amount;
        private String productName;
        private String sku;
        private Boolean showMC = false;
        private String merchantId = "";
        private String secret = "";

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
            // Sets the server id on the shared Welvaren instance before the trade is built, so pay
            // sees the same server as mTradeInfo.serverId.
            Welvaren.getInstance().setServerId(serverId);
            UUID uuid = UUID.randomUUID();
            WelvarenTradeInfo mTradeInfo = new WelvarenTradeInfo();
            mTradeInfo.serverId = this.serverId;
            mTradeInfo.callbackInfo = this.callbackMsg;
            mTradeInfo.roleLevel = this.level;
            // The string comes from float concatenation, so 6.0f gives "6.0" and 0.99f gives
            // "0.99".
            mTradeInfo.money = "" + this.amount;
            mTradeInfo.productName = this.productName;
            mTradeInfo.GWPublicKey = googlepublicKey;
            mTradeInfo.isShowMC = this.showMC;
            mTradeInfo.sku = this.sku;
            mTradeInfo.merchantId = this.merchantId;
            mTradeInfo.secret = this.secret;
            // The result is reported only to PurchaseCallBackListener, which just logs it.
            Welvaren.getInstance().pay(MainActivity.this, mTradeInfo,
                    new PurchaseCallBackListener());
        }
    }

    @Override
    public void switchAccount() {
        Log.d(DebugTab, "switchAccount");
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Log.d("MainActivity", "login switchAccount");
                Welvaren.getInstance().activityBeforeLoginLog(mContext);
                Welvaren.getInstance().switchUser(MainActivity.this, mDialogListener);
                Log.d(DebugTab, "clean:Welvaren.getInstance().switchUser");
            }
        };
        runOnUiThread(runnable);

    }

    @Override
    public void clean() {
        Log.d(DebugTab, "clean:");
    }

    @Override
    public void sendLoginLog(String serverId) {
        Log.d(DebugTab, "sendLoginLog:" + serverId);
    }

    @Override
    public void smallActivate() {
    }

    @Override
    public void activityOpenLog() {
    }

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
        return Config.isLoginDone;
    }

    @Override
    public void createRoleLog(String roleName, String serverId) {
        Log.d(DebugTab, "createRoleLog:" + roleName + ",serverId:" + serverId);
        enterGameLog(serverId);

        try {
            Thread.sleep(5000);  // 5000 毫秒
        } catch (InterruptedException e) {

        }
        Welvaren.getInstance().createRoleLog(this, roleName);
    }

    @Override
    public void roleLevelLog(String roleLevel, String serverId) {

        Log.d(DebugTab, "roleLevelLog:" + roleLevel + ",serverId:" + serverId);
        // Integer.parseInt throws NumberFormatException for a non-numeric roleLevel, and in that
        // case nothing reaches Welvaren.
        Welvaren.getInstance().roleLevelLog(this, Integer.parseInt(roleLevel));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook forwards the same-named call to the Welvaren instance after the
        // superclass call.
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
        // The plugin is told about destruction before exitSdk clears the Facebook token and
        // destroys the Welvaren instance.
        Welvaren.getInstance().invokePlugin(this, 0, "onDestroy", null);
        exitSdk();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Welvaren is paused before the superclass call. When the activity is finishing, exitSdk
        // runs here and again from onDestroy.
        Welvaren.getInstance().onPause();
        if (isFinishing()) {
            exitSdk();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Welvaren.getInstance().onResume();
    }

    @Override
    public void facebookShare(String link, String name, String caption, String pic, String desc) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),

                    PackageManager.GET_SIGNATURES);
            Log.d("MainActivity", "facebookshare");
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("MainActivity", getPackageName() + " Key Hash: "
                        + Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enterGameLog(String serverId) {
        Log.d(DebugTab, "enterGameLog");
        Welvaren.getInstance().setServerId(serverId);
        Welvaren.getInstance().loginServerLog(this, serverId);

    }

    /**
     * Performs the same two Welvaren calls as the one-argument form.
     */
    public void enterGameLog(String serverId, String roleName) {
        Log.d(DebugTab, "enterGameLog");
        Welvaren.getInstance().setServerId(serverId);
        Welvaren.getInstance().loginServerLog(this, serverId);
    }

    /**
     * Clears the current Facebook access token, then shuts down the Welvaren instance.
     */
    @Override
    public void exitSdk() {
        Log.d(DebugTab, "exitSdk");
        AccessToken.setCurrentAccessToken(null);
        Welvaren.getInstance().onDestroy();
    }

    @Override
    public void openWeb(String url) {
        Log.d("MainActivity", "open web url " + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Each result goes to Welvaren first, then to Facebook. callbackManager is created only in
     * sdkInit, and only when the application context was not null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // 授权回调
    WelvarenDialogListener mDialogListener = new WelvarenDialogListener() {

        @Override
        public void onWelvarenException(WelvarenException e) {
            Log.d("MainActivity", "login exception " + e.getMessage());
            onLoginFailed(e.getMessage());
        }

        @Override
        public void onError(DialogError e) {
            Log.d("MainActivity", "login error " + e.getMessage());
            onLoginFailed(e.getMessage());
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

    // 购买回调
    class PurchaseCallBackListener implements SsjjPurchaseCallBackListener {

        @Override
        public void onPurchaseSuccess() {
            Log.d("MainActivity", "purchase success");
        }

        @Override
        public void onPurchaseFailure() {
            Log.d("MainActivity", "purchase failure ");
        }
    }

    // 更新软件回调
    public class VersionUpdateListener implements WelvarenVersionUpdateListener {

        @Override
        public void onWelvarenException(WelvarenException e) {
            Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onUpdateException();
        }

        @Override
        public void onNetWorkError() {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onNetWorkError();
        }

        @Override
        public void onNormalUpdateLoading() {
            Toast.makeText(getApplicationContext(), "一般更新中", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onNormalUpdateLoading();
        }

        @Override
        public void onForceUpdateLoading() {
            Toast.makeText(getApplicationContext(), "强制更新中", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onForceUpdateLoading();
        }

        @Override
        public void onCheckVersionFailure() {
            Toast.makeText(getApplicationContext(), "版本检查失败", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onCheckVersionFailure();
        }

        @Override
        public void onCancelNormalUpdate() {
            Toast.makeText(getApplicationContext(), "取消一般更新", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onCancelNormalUpdate();
        }

        @Override
        public void onCancelForceUpdate() {
            Toast.makeText(getApplicationContext(), "取消强制更新", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onCancelForceUpdate();
        }

        @Override
        public void onNotSDCard() {
            Toast.makeText(getApplicationContext(), "没有检查到SD卡", Toast.LENGTH_LONG)
                    .show();
            mUpdateCallback.onNotSDCard();
        }

        @Override
        public void onNotNewVersion() {
            Toast.makeText(getApplicationContext(), "没有发现新版本",
                    Toast.LENGTH_LONG).show();
            mUpdateCallback.onNotNewVersion();
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

}
