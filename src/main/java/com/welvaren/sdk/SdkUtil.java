/*
 * Two helpers: an alert with a single OK button, and a blocking HTTP request built from
 * WelvarenParameters.
 */
package com.welvaren.sdk;

import android.app.AlertDialog;
import android.content.Context;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpMethod;

import java.util.Map;

public class SdkUtil {
	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(LocalizedText.get("确定"), null).show();
	}

	/** A request on the calling thread (not the main one); returns the answer's body. */
	public static String httpRequest(Context context, String url, String method,
			WelvarenParameters params, WelvarenParameters headers) throws HttpException {
		RequestParams requestParams = new RequestParams();
		// Every param becomes a query-string parameter, in insertion order, since
		// WelvarenParameters is a LinkedHashMap; params must not be null.
		for (Map.Entry<String, String> param : params.entrySet()) {
			requestParams.addQueryStringParameter(param.getKey(), param.getValue());
		}
		// Headers are optional; null skips them.
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				requestParams.addHeader(header.getKey(), header.getValue());
			}
		}
		// method must match an HttpMethod constant name exactly, such as "GET" or "POST"; any
		// other string, even "get", makes valueOf throw IllegalArgumentException before a request
		// is sent.
		return new HttpUtils().sendSync(HttpMethod.valueOf(method), url, requestParams);
	}
}
