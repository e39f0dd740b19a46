package com.welvaren.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the repackaged xUtils HTTP library: query parameters and headers of one request.
 */
public class RequestParams {
	private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.put(name, value);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getQueryStringParams() {
		return queryParams;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
