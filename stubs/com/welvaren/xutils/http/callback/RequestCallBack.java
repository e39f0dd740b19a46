package com.welvaren.xutils.http.callback;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

/**
 * Stand-in for the repackaged xUtils HTTP library: the result of HttpUtils.send, delivered on the
 * main thread.
 */
public abstract class RequestCallBack {
	public abstract void onSuccess(ResponseInfo responseInfo);

	public abstract void onFailure(HttpException error, String message);
}
