package com.welvaren.net;

/**
 * A login that the SDK server refused; the message is the server's.
 */
public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
