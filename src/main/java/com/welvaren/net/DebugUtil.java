package com.welvaren.net;

/**
 * Switches the SDK's debug log on.
 */
public class DebugUtil {
	private static boolean debug;

	public static void openDebug() {
		debug = true;
	}

	public static boolean isDebug() {
		return debug;
	}
}
