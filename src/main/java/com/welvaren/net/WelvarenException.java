package com.welvaren.net;

/**
 * An SDK request that got no usable answer.
 */
public class WelvarenException extends Exception {
	public WelvarenException(String message) {
		super(message);
	}
}
