package com.welvaren.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Where the SDK server is. The app names it in its manifest:
 * {@code <meta-data android:name="welvaren.sdk.BASE_URL" android:value="http://host:port/"/>}.
 */
public class SdkConfig {
	private static final String BASE_URL_KEY = "welvaren.sdk.BASE_URL";
	/** The SDK server's address, ending with "/". */
	public static String baseUrl = "";

	public static void load(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				baseUrl = info.metaData.getString(BASE_URL_KEY, baseUrl);
			}
		} catch (PackageManager.NameNotFoundException e) {
			ErrorReporter.report(e);
		}
	}
}
