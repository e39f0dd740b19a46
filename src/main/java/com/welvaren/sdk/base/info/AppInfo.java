/*
 * Holds the app's package and version name, which load reads, and adds them to a parameter map as
 * package_name and version_name; both are "" until load runs.
 */
package com.welvaren.sdk.base.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.ErrorReporter;

/**
 * The app's package and version name, sent with Easy2Pay order requests.
 */
public class AppInfo {
	private String packageName = "";
	private String versionName = "";

	public void load(Context context) {
		packageName = context.getPackageName();
		try {
			// If the lookup fails, the package name is still kept and versionName stays as it was.
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorReporter.report(e);
		}
	}

	public void appendParams(WelvarenParameters params) {
		params.add("package_name", packageName);
		params.add("version_name", versionName);
	}
}
