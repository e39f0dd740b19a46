/*
 * Fetches a payment transaction id from the server in the background and, when one arrives, starts
 * the Easy2Pay purchase on the owning payment object. App parameters are added on the UI thread
 * before the request, and login, client and trade fields are added in the worker. The result
 * string then reaches onPostExecute, which calls purchase only when it is not null.
 */
package com.welvaren.sdk.pay.special;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.ErrorReporter;
import com.welvaren.sdk.LocalizedText;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkUtil;
import com.welvaren.sdk.base.login.LoginManager;

import org.json.JSONObject;

class GetPtxidTask extends AsyncTask<Void, Void, String> {
	
	WelvarenParameters postParams = new WelvarenParameters(); // 请求参数
	final SsjjThaiSsjjEasy2Pay pay;
	Context context;
	private WelvarenTradeInfo welvarenInfo;
	
	public GetPtxidTask(SsjjThaiSsjjEasy2Pay pay, Context context, WelvarenTradeInfo welvarenInfo) {
		this.pay = pay;
		this.context = context;
		this.welvarenInfo = welvarenInfo;
    }
    
    @Override
    protected void onPreExecute() {
		// onPreExecute runs on the UI thread before doInBackground, so postParams already holds
		// the app parameters when the request fields are added.
		SsjjThaiSsjjEasy2Pay.getAppInfo(context).appendParams(postParams);
    }
    
	@Override
	protected String doInBackground(Void... params) {
        
        String result = null; //返回的结果
        
        // 添加请求参数
        postParams.add("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
        // game_id and client_id both carry pay.mClientId, so init must have run on the payment
        // object first.
        postParams.add("game_id", pay.mClientId);
        postParams.add("client_id", pay.mClientId);
        postParams.add("server_id", welvarenInfo.serverId);
        postParams.add("callback_info", welvarenInfo.callbackInfo);
        postParams.add("get_money", welvarenInfo.money);
        
        String url= SdkConfig.baseUrl + "/pay/easy2pay/get_order_info";
        
        try {
			String response = SdkUtil.httpRequest(context, url, "GET", postParams, null);
			
			JSONObject json = new JSONObject(response);
			// A reply missing either key, or an exception from the request or parsing, leaves
			// result null, so no purchase starts. Only code "0" yields the id.
			if (json.has("content") && json.has("code")){
				String code = json.getString("code");
		        // The error alert is posted to pay.handler because doInBackground runs off the UI
		        // thread, where a dialog cannot be shown.
		        if("0".equals(code)) {
		            //获取数据正常
		        	result = json.getString("content");
		        } else {
		            //数据异常
		        	pay.handler.post(new Runnable() {
						
		        		@Override
		        		public void run() {
		        			
		        			AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        	        builder.setCancelable(false);
		        	        builder.setMessage(LocalizedText.get("获取数据失败，请重新获取！")).setPositiveButton(LocalizedText.get("我知道了"), null).show();
						}
					});
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
        
		return result;
	}

	@Override
	protected void onPostExecute(String ptxid) {
		// 处理返回的结果
        if (ptxid!=null) {
        	pay.e2p.purchase(ptxid, LoginManager.getInstance().getLoginInfo().uid, welvarenInfo.money);
		}
	}
}
