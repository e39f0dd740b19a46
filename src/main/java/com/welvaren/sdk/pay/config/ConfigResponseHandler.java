package com.welvaren.sdk.pay.config;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK server's answer to a pay-config fetch: {"code":"0","content":{...}} is parsed into
 * PayConfig; any other answer leaves PayConfig as it was.
 */
class ConfigResponseHandler extends RequestCallBack {
	final PayConfig config;

	ConfigResponseHandler(PayConfig config) {
		this.config = config;
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		try {
			JSONObject answer = new JSONObject((String) responseInfo.result);
			if (!"0".equals(answer.getString("code"))) {
				config.listener.onConfigFailed(answer.optString("msg"));
				return;
			}
			config.parseConfig(answer.getJSONObject("content"));
			config.listener.onConfigLoaded();
		} catch (JSONException e) {
			config.listener.onConfigFailed(e.getMessage());
		}
	}

	@Override
	public void onFailure(HttpException error, String message) {
		config.listener.onConfigFailed(message);
	}
}
