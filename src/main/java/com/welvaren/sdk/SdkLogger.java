package com.welvaren.sdk;

import android.content.Context;
import android.util.Log;

import com.welvaren.net.DebugUtil;

/**
 * The SDK's log of its own steps: "tag msg extra". Lines marked always are logged even when
 * debugging is off.
 */
public class SdkLogger {
	public static void log(Context context, String tag, String msg, String extra, boolean always) {
		if (always || DebugUtil.isDebug()) {
			Log.i("WelvarenSdk", tag + " " + msg + " " + extra);
		}
	}
}
