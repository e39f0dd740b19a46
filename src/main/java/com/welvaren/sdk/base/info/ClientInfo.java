/*
 * Builds the client_id, package_name and version_code query parameters that the login, log and
 * version requests carry. setUp stores the client id in a static field shared by every instance,
 * and getInstance makes a new instance on each call.
 */
package com.welvaren.sdk.base.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welvaren.sdk.ErrorReporter;
import com.welvaren.xutils.http.RequestParams;

/**
 * Who asks the SDK server: the client id given to Welvaren.init, the app's package and version
 * code (read anew each time).
 */
public class ClientInfo {
	/**
	 * Because it is static, instances made before or after setUp all send the latest id; it is ""
	 * until setUp runs.
	 */
	private static String clientId = "";
	public String versionCode = "";
	private final String packageName;

	private ClientInfo(Context context) {
		packageName = context.getPackageName();
		try {
			// If the lookup fails, versionCode stays "" and is sent empty.
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			ErrorReporter.report(e);
		}
	}

	public static ClientInfo setUp(Context context, String id) {
		clientId = id;
		return getInstance(context);
	}

	public static ClientInfo getInstance(Context context) {
		return new ClientInfo(context);
	}

	public void appendParams(RequestParams params) {
		params.addQueryStringParameter("client_id", clientId);
		params.addQueryStringParameter("package_name", packageName);
		params.addQueryStringParameter("version_code", versionCode);
	}
}
