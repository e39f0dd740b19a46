package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point: keeps the application context, no network.
 */
public final class FacebookSdk {
	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
