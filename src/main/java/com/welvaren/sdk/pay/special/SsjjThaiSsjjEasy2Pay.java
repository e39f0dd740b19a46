/*
 * A single shared entry point for Easy2Pay. easy2Pay chooses merchant credentials, shows a
 * progress dialog, builds an Easy2Pay object with its listener, then asks the server for an order
 * id. The HTTP callback closes the dialog and, when the code is "0", hands the id to e2p.purchase.
 * The instance holds the context, trade info, Easy2Pay object and dialog of the latest call, so a
 * second easy2Pay call before the first reply arrives replaces them. init must set the client id
 * before any payment.
 */
package com.welvaren.sdk.pay.special;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.easy2pay.Easy2Pay;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.ErrorReporter;
import com.welvaren.sdk.LocalizedText;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkUtil;
import com.welvaren.sdk.base.info.AppInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.pay.config.PayConfig;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONObject;

/**
 * 注册Easy2Pay支付的类
 */
public class SsjjThaiSsjjEasy2Pay {
	
	/**
	 * e2p is replaced on each easy2Pay call. The HTTP callback and GetPtxidTask both read it to
	 * start the purchase.
	 */
	Easy2Pay e2p; //专用的Easy2Pay对象
	String ptxid; //PTXID,支付业务流水号
	Context mContext; //调用支付的Activity
	WelvarenTradeInfo welvarenInfo;
	private static SsjjThaiSsjjEasy2Pay mEasy2Pay = null;
	/**
	 * Handler() binds to the looper of the thread that creates the instance, which is the first
	 * caller of getInstance. Every dialog the listener posts runs there.
	 */
	Handler handler = new Handler();
	private static AppInfo mAppInfo = new AppInfo();
	private static long mLastLoadInfoTime = 0;
    
	/**
	 * get mAppInfo
	 *
	 * @param context
	 * @return  app info
	 */
	public static AppInfo getAppInfo(Context context){
        // Loads when more than 10 * 60 * 1000 = 600000 ms separate now from mLastLoadInfoTime.
        // Because that field starts at 0, the first call always loads.
        if(System.currentTimeMillis() - mLastLoadInfoTime > 10 * 60 * 1000) {
            mAppInfo.load(context);
        }
		return mAppInfo;
	}
	
	/**
	 * 获取实例对象
	 *
	 * @return  SsjjThaiSsjjEasy2Pay
	 */
	public static SsjjThaiSsjjEasy2Pay getInstance() {
		// Creates the instance lazily on the first call, with no locking.
		if (mEasy2Pay == null) {
			mEasy2Pay = new SsjjThaiSsjjEasy2Pay();
		}
		return mEasy2Pay;
	}
	
	/**
	 * Takes the AsyncTask route, where GetPtxidTask reads mClientId, handler and e2p from this
	 * object.
	 */
	private void getPtxid(Context context, WelvarenTradeInfo welvarenTradeInfo) {
		//异步
		GetPtxidTask getPtxidTask = new GetPtxidTask(this, context, welvarenTradeInfo);
		getPtxidTask.execute();
	}

	String mClientId;
	private String mClientKey;
	/**
	 * Both request routes send mClientId, so init must run before easy2Pay.
	 */
	public void init(String mClientId, String mClientKey) {
		this.mClientId = mClientId;
		this.mClientKey = mClientKey;
	}

	public void easy2Pay(Context context, WelvarenTradeInfo welvarenInfo,
                         final SsjjPurchaseCallBackListener purchaseCallBack) {

		// 设置上下文
		mContext = context;
		this.welvarenInfo = welvarenInfo;

		String merchantId = welvarenInfo.merchantId;
		String secret = welvarenInfo.secret;
        // An empty merchantId or an empty secret in the trade info discards both passed values in
        // favour of the PayConfig pair, so the two are never mixed. For example, merchantId ""
        // with secret "abc" ends up using the PayConfig merchantId and secretKey.
        if("".equals(welvarenInfo.merchantId)) {
            merchantId = PayConfig.merchantId;
            secret = PayConfig.secretKey;
        }
        if("".equals(welvarenInfo.secret)) {
            merchantId = PayConfig.merchantId;
            secret = PayConfig.secretKey;
        }
        // When the PayConfig values are also empty, only an alert is shown. No progress dialog,
        // Easy2Pay object or request is created.
        if ("".equals(merchantId) || "".equals(secret)) {
            //无法通过，提供警告信息
            SdkUtil.showAlert(context, "警告提示", "2.7.1.0版本后，easy2play充值需要传入merchantId和secret参数, 可以在充值对象SsjjsyTradeInfo 属性添加这两个值");
            return;
        }

		// 显示等待对话框
		progressDialog = ProgressDialog.show(mContext,
				LocalizedText.get("请稍后"), LocalizedText.get("發送訂單中..."), true, false);

		// 初始化Easy2Pay
		e2p = new Easy2Pay(context, merchantId, secret, 60, true, Easy2Pay.Language.TH);

		// 设置监听器
		SsjjEasy2PayListener e2pl = new SsjjEasy2PayListener(this, context,
				purchaseCallBack);
		e2p.setEasy2PayListener(e2pl);

		// The request starts only after the listener is attached, so callbacks from purchase
		// always reach it.
		getPtxid();  //获取ptxid
	}

	ProgressDialog progressDialog;
	
	/**
	 * 获得PTXID
	 */
	public void getPtxid() {
		
		String url= SdkConfig.baseUrl + "/pay/easy2pay/get_order_info";
		RequestParams params = new RequestParams();
		// The request uses LoginManager.clientInfo for its app parameters, not the cached
		// getAppInfo.
		LoginManager.clientInfo.appendParams(params);
		params.addQueryStringParameter("oauth_token",LoginManager.getInstance().getLoginInfo().oauthToken);
		params.addQueryStringParameter("client_id",mClientId);
		params.addQueryStringParameter("server_id", welvarenInfo.serverId);
		params.addQueryStringParameter("get_money",welvarenInfo.money);
		params.addQueryStringParameter("callback_info",welvarenInfo.callbackInfo);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack() {
			
			@Override
			public void onFailure(HttpException e, String errorMsg) {
				// On failure the message is toasted and the dialog closed. No purchase starts.
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				if (progressDialog!=null) {
		            progressDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				final String response = (String) responseInfo.result;
				try {
					// The dialog is dismissed before parsing, so it closes on every outcome of a
					// reply.
					if (progressDialog!=null) {
			            progressDialog.dismiss();
			        }
					JSONObject json = new JSONObject(response);
					if (json.has("content") && json.has("code")){
						String code = json.getString("code");
				        if("0".equals(code)) {
				            //获取数据正常
				        	ptxid = json.getString("content");
				        	if (ptxid!=null) {
								// Starts the purchase with the server's id, the logged-in uid and
								// the trade money.
								e2p.purchase(ptxid, LoginManager.getInstance().getLoginInfo().uid, welvarenInfo.money);
							}
				        } else {
				            //数据异常
				        	handler.post(new Runnable() {
								
				        		@Override
				        		public void run() {
				        			
				        			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				        	        builder.setCancelable(false);
				        	        builder.setMessage(LocalizedText.get("获取数据失败，请重新获取！")).setPositiveButton(LocalizedText.get("我知道了"), null).show();
								}
							});
				        }
					}
				} catch (Exception e) {
					// Exceptions from parsing or from purchase are reported, and the dialog is
					// dismissed again, which closes it even if it was reopened.
					e.printStackTrace();
					ErrorReporter.report(e);
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
				}
			}
		});
		
	}	
}
