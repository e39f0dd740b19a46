/*
 * Runs an Easy2Pay purchase for a signed-in user. init stores the client id, and easy2Pay checks
 * the merchant credentials, shows a progress dialog, builds the Easy2Pay object and attaches a
 * listener. It then asks the SDK server for an order id (ptxid) and passes that id to
 * Easy2Pay.purchase. The shared fields mContext, welvarenInfo, e2p and progressDialog are set by
 * easy2Pay and read later by the HTTP callbacks and the listener, so easy2Pay must run before
 * getPtxid. Easy2Pay reports results through SsjjEasy2PayListener, which posts dialogs and logs
 * through the shared handler.
 */
package com.welvaren.sdk.pay.special;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.easy2pay.Easy2Pay;
import com.android.easy2pay.Easy2PayListener;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.ErrorReporter;
import com.welvaren.sdk.LocalizedText;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkUtil;
import com.welvaren.sdk.base.info.AppInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONObject;

/**
 * Lazily created singleton; the Easy2Pay object, the current trade and the dialog live on this one
 * instance, so a new easy2Pay call replaces the state of the previous one.
 */
public class SsjjXinMaEasy2Pay {

    private static SsjjXinMaEasy2Pay mEasy2Pay;

    /**
     * The first call creates the instance and later calls return that same object; no locking is
     * done here.
     */
    public static SsjjXinMaEasy2Pay getInstance() {
        if(mEasy2Pay == null) {
            mEasy2Pay = new SsjjXinMaEasy2Pay();
        }
        return mEasy2Pay;
    }

    /** app信息 */

    private static long mLastLoadInfoTime = 0;

    /**
     * Static cache shared by every caller of getAppInfo; its contents come from AppInfo.load.
     */
    private static AppInfo mAppInfo = new AppInfo();

    /**
     * Calls load when more than 10 * 60 * 1000 = 600000 ms have passed since mLastLoadInfoTime;
     * with the initial 0, any real clock time passes the check, so the first call loads.
     */
    public static AppInfo getAppInfo(Context context) {
        if (System.currentTimeMillis() - mLastLoadInfoTime > 10 * 60 * 1000) {
            mAppInfo.load(context);
        }
        return mAppInfo;
    }

    /**
     * Created by easy2Pay and used later by getPtxid's success callback and by
     * GetPtxidTask.onPostExecute, so those paths need easy2Pay to have run first.
     */
    Easy2Pay e2p;
    Context mContext;
    String ptxid;
    WelvarenTradeInfo welvarenInfo;
    ProgressDialog progressDialog;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, which
     * is the thread that first calls getInstance; posted dialogs run there.
     */
    Handler handler = new Handler();

    /**
     * Set by init and sent as client_id (and as game_id in GetPtxidTask), so init must come before
     * easy2Pay.
     */
    String mClientId;
    private String mClientKey;

    /**
     * Background alternative to getPtxid(): the task fetches the ptxid off the UI thread and
     * starts the purchase in onPostExecute.
     */
    private void getPtxid(Context context, WelvarenTradeInfo tradeInfo) {
        GetPtxidTask task = new GetPtxidTask(context, tradeInfo);
        task.execute();
    }

    /**
     * Saves the context and trade for the callbacks, then starts the purchase. If either
     * credential equals the empty string, it shows an alert and returns before any dialog,
     * Easy2Pay object or request is created.
     */
    public void easy2Pay(Context context, WelvarenTradeInfo tradeInfo, final SsjjPurchaseCallBackListener payListener) {
        mContext = context;
        welvarenInfo = tradeInfo;
        String id = tradeInfo.merchantId;
        Log.i("merchantId", "merchantId:" + id);
        String password = tradeInfo.secret;
        if( "".equals(id) || "".equals(password)){
            SdkUtil.showAlert(context, "警告提示", "2.7.1.0版本后，easy2play充值需要传入merchantId和secret参数, 可以在充值对象SsjjsyTradeInfo 属性添加这两个值");
            return ;
        }
        // Indeterminate and not cancelable. It is dismissed only by getPtxid's failure, success or
        // exception paths.
        progressDialog = ProgressDialog.show(mContext, LocalizedText.get("请稍后"), LocalizedText.get("發送訂單中..."),true,false);
        // The listener must be attached before the order request returns, because a successful
        // response calls e2p.purchase at once.
        e2p = new Easy2Pay(context, id, password, 60, true, Easy2Pay.Language.EN);
        SsjjEasy2PayListener listener = new SsjjEasy2PayListener(context, payListener);
        e2p.setEasy2PayListener(listener);
        //XXX　每次从服务器端去拿ptxid
        getPtxid();


    }

    /**
     * 从服务器端获取ptxid。
     */
    public void getPtxid() {
        // Sends a GET to the same endpoint that GetPtxidTask uses, but with a fixed currency_code
        // and with client info taken from LoginManager rather than AppInfo.
        String requestUrl = SdkConfig.baseUrl + "/pay/easy2pay/get_order_info";
        RequestParams params = new RequestParams();
        LoginManager.clientInfo.appendParams(params);
        // Needs a logged-in user: getLoginInfo() supplies both this oauth token and the uid that
        // is later passed to purchase.
        params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
        params.addQueryStringParameter("client_id", mClientId);
        params.addQueryStringParameter("server_id", welvarenInfo.serverId);
        params.addQueryStringParameter("get_money", welvarenInfo.money);
        params.addQueryStringParameter("currency_code", "MYR");
        params.addQueryStringParameter("callback_info", welvarenInfo.callbackInfo);

        HttpUtils httpUtil = new HttpUtils();
        // The callback closes over the shared fields, so a second easy2Pay call before this one
        // returns changes which trade and Easy2Pay object the response uses.
        httpUtil.send(HttpMethod.GET, requestUrl, params, new RequestCallBack() {
            @Override
            public void onFailure(HttpException e, String errorMsg) {
                // On a network failure the server's message is shown as a toast, and the dialog is
                // closed so the user is not stuck behind a non-cancelable spinner.
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                if(progressDialog!=null)progressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String response = (String) responseInfo.result;
                try {
                    // Dismisses before parsing, so the spinner closes even when the JSON turns out
                    // to be malformed.
                    if(progressDialog!=null)progressDialog.dismiss();
                    //获取服务器端响应的新的ptxid
                    JSONObject json = new JSONObject(response);
                    // A response missing either "content" or "code" falls through with no purchase
                    // and no message.
                    if(json.has("content") && json.has("code")) {
                        String code = json.getString("code");
                        // Only code "0" counts as success; for example
                        // {"code":"0","content":"abc"} calls purchase with ptxid "abc", while any
                        // other code shows the retry alert.
                        if ("0".equals(code)) {
                            ptxid = json.getString("content");
                            if(ptxid != null) {
                                e2p.purchase(ptxid, LoginManager.getInstance().getLoginInfo().uid, welvarenInfo.money);
                            }
                        } else {
                            // The alert is posted through the handler so it is built on the
                            // handler's Looper thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setCancelable(false);
                                    builder.setMessage(LocalizedText.get("获取数据失败，请重新获取！"))
                                            .setPositiveButton(LocalizedText.get("我知道了"), null)
                                            .show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Covers JSON parse errors and errors thrown by purchase; the error is
                    // reported and no purchase is retried.
                    e.printStackTrace();
                    ErrorReporter.report(e);
                    if (progressDialog != null) progressDialog.dismiss();
                }
            }

        });
    }

    /**
     * clientKey is only stored here; the request paths in this class send mClientId alone.
     */
    public void init(String clientId, String clientKey) {
        mClientId = clientId;
        mClientKey = clientKey;
    }


    /**
     * Turns Easy2Pay callbacks into user-facing dialogs and log lines, and forwards a purchase
     * result to the caller's listener.
     */
    public class SsjjEasy2PayListener implements Easy2PayListener {
        Context payContext;
        SsjjPurchaseCallBackListener payListener;

        public SsjjEasy2PayListener(Context context, SsjjPurchaseCallBackListener listener) {
            payContext = context;
            payListener = listener;
        }

        /**
         * Error codes 301 to 306 each post a non-cancelable alert plus a warning log. 301 and 304
         * share the same message. Any other code is ignored without a log.
         */
        public void onError(final String ptxId, final String userId, final String txId, final int errCode, final String description) {
            switch (errCode) {
                case 301:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
                            builder.setCancelable(false);
                            builder.setMessage("Price ID is invalid or your mobile network does not support!")
                                    .setPositiveButton("OK", null)
                                    .show();

                            Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\n" + "Error(" + errCode + ") -- " + description);
                        }
                    });

                    break;

                case 303:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
                            builder.setCancelable(false);
                            builder.setMessage("Sorry! I can not detect your mobile country and network code. It may cause of you are not inserted a sim card.").setPositiveButton("OK", null).show();

                            Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\n" + "Error(" + errCode + ") -- " + description);
                        }
                    });

                    break;

                case 304:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
                            builder.setCancelable(false);
                            builder.setMessage("Price ID is invalid or your mobile network does not support!").setPositiveButton("OK", null).show();

                            Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\n" + "Error(" + errCode + ") -- " + description);
                        }
                    });
                    break;

                case 302:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
                            builder.setCancelable(false);
                            builder.setMessage("SDK internal error (error code: 302)!").setPositiveButton("OK", null).show();

                            Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\n" + "Error(" + errCode + ") -- " + description);
                        }
                    });

                    break;

                case 305:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
                            builder.setCancelable(false);
                            builder.setMessage("SNS sending fail!").setPositiveButton("OK", null).show();

                            Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\n" + "Error(" + errCode + ") -- " + description);
                        }
                    });

                    break;

                case 306:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
                            builder.setCancelable(false);
                            builder.setMessage("Charging fail! Please try again later.").setPositiveButton("OK", null).show();

                            Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\n" + "Error(" + errCode + ") -- " + description);
                        }
                    });

                    break;
            }
        }

        /**
         * Only event codes 201, 202 and 203 are logged, on the handler thread; other codes do
         * nothing.
         */
        public void onEvent(final String ptxId, final String userId, final String txId, final int eventCode, final String description) {
            switch (eventCode) {
                case 201:
                case 202:
                case 203:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.w("Easy2Pay", "onEvent(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ") -- \n\n" + description);
                        }
                    });

                    break;
            }
        }

        /**
         * Logs the result and then reports success to the caller; purchaseCode and description go
         * into the log only and do not change which listener method is called.
         */
        public void onPurchaseResult(final String ptxId, final String userId, final String txId, final String priceId, final int purchaseCode, final String description) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.w("Easy2Pay", "onPurchaseResult(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ", priceId=" + priceId + ");\n\n" + "PurchareCode(" + purchaseCode + ") -- " + description);

                    // payListener is the one given to easy2Pay, so each purchase reports to its
                    // own caller even though the Easy2Pay object is replaced.
                    payListener.onPurchaseSuccess();
                }
            });
        }
    }

    /**
     * Same request as getPtxid, but parameters come from getAppInfo and the HTTP call runs in
     * doInBackground.
     */
    class GetPtxidTask extends AsyncTask<Void, Void, String> {

        Context ct;
        private WelvarenTradeInfo welvarenInfo;
        /**
         * Filled in two phases: AppInfo params in onPreExecute on the UI thread, then the trade
         * params in doInBackground.
         */
        WelvarenParameters postParams = new WelvarenParameters();

        public GetPtxidTask(Context context, WelvarenTradeInfo tradeInfo) {
            ct = context;
            welvarenInfo = tradeInfo;
        }

        /**
         * Returns null whenever there is no usable ptxid (a missing key, a non-"0" code or an
         * exception), and onPostExecute reads null as "do not purchase".
         */
        @Override
        protected String doInBackground(Void... params) {
            String ptxid = null;
            postParams.add("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
            // mClientId is sent under both game_id and client_id.
            postParams.add("game_id", mClientId);
            postParams.add("client_id", mClientId);
            postParams.add("server_id", welvarenInfo.serverId);
            postParams.add("callback_info", welvarenInfo.callbackInfo);
            postParams.add("get_money", welvarenInfo.money);
            String url = SdkConfig.baseUrl + "/pay/easy2pay/get_order_info";
            try {
                // Blocking call, acceptable here only because doInBackground runs off the UI
                // thread.
                String result = SdkUtil.httpRequest(ct, url, "GET", postParams, null);
                JSONObject json = new JSONObject(result);
                if(json.has("content") && json.has("code")) {
                    String code = json.getString("code");
                    if ("0".equals(code)) {
                        ptxid = json.getString("content");
                    } else {
                        // doInBackground cannot touch views, so the failure alert is posted to the
                        // handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                                builder.setCancelable(false);
                                builder.setMessage(LocalizedText.get("获取数据失败，请重新获取！"))
                                        .setPositiveButton(LocalizedText.get("我知道了"), null)
                                        .show();
                            }
                        });
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.report(e);
            }
            return ptxid;
        }

        @Override
        protected void onPostExecute(String ptxid) {
            // Runs on the UI thread after doInBackground and starts the purchase on the shared
            // e2p, which easy2Pay must have created already.
            if(ptxid != null) {
                e2p.purchase(ptxid, LoginManager.getInstance().getLoginInfo().uid, welvarenInfo.money);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the app info params are in place
            // before the trade params are added.
            getAppInfo(ct).appendParams(postParams);
        }

    }


}
