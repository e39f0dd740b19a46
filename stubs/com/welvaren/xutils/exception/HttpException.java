package com.welvaren.xutils.exception;

/**
 * Stand-in for the repackaged xUtils HTTP library: a request that got no usable answer.
 */
public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
