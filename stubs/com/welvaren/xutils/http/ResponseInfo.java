package com.welvaren.xutils.http;

/**
 * Stand-in for the repackaged xUtils HTTP library: the answer to a request, its body as a String.
 */
public class ResponseInfo {
	public final Object result;

	public ResponseInfo(Object result) {
		this.result = result;
	}
}
