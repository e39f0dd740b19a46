package com.welvaren.xutils.http.client;

/**
 * Stand-in for the repackaged xUtils HTTP library (not served by any registry): request methods.
 */
public enum HttpMethod {
	GET, POST
}
