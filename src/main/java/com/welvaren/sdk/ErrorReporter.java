package com.welvaren.sdk;

import android.util.Log;

/**
 * Reports an error that the SDK caught, to the log.
 */
public class ErrorReporter {
	public static void report(Exception e) {
		Log.e("WelvarenSdk", "caught: " + e, e);
	}
}
