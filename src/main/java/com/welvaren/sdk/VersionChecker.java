/*
 * Sends the client identity to sdk/version and turns the answer into one listener call or an
 * update dialog. A non-"0" code, malformed JSON and a transport failure each end the check with
 * their own callback. When an update exists, a dialog that back cannot close offers update or
 * cancel. The listener then learns which button was chosen and whether the update was forced.
 */
package com.welvaren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenVersionUpdateListener;
import com.welvaren.sdk.base.info.ClientInfo;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the SDK server whether a newer version of the app exists. Its answer's "update" is 0 (none),
 * 1 (a normal update, which may be skipped) or 2 (a forced one). Choosing to update downloads the
 * new APK to external storage.
 */
public class VersionChecker {
	public static void check(final Activity activity, final WelvarenVersionUpdateListener listener) {
		RequestParams params = new RequestParams();
		// A fresh ClientInfo is built here, so the version code sent is read anew from the package
		// manager.
		ClientInfo.getInstance(activity).appendParams(params);
		new HttpUtils().send(HttpMethod.GET, SdkConfig.baseUrl + "sdk/version", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					JSONObject answer = new JSONObject((String) responseInfo.result);
					// code is compared as a string, so anything other than "0", for example "1",
					// gives onCheckVersionFailure.
					if (!"0".equals(answer.getString("code"))) {
						listener.onCheckVersionFailure();
						return;
					}
					JSONObject content = answer.getJSONObject("content");
					// Any non-zero update opens the dialog, but only 2 makes it forced, so 1 or
					// any other value counts as a normal update.
					int update = content.getInt("update");
					if (update == 0) {
						listener.onNotNewVersion();
					} else {
						askToUpdate(activity, update == 2, content.getString("version_name"),
								content.getString("url"), listener);
					}
				} catch (JSONException e) {
					// Missing keys such as content, update, version_name or url end up here, as
					// does a body that is not JSON.
					listener.onWelvarenException(new WelvarenException("Bad version answer: " + e.getMessage()));
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				listener.onNetWorkError();
			}
		});
	}

	private static void askToUpdate(final Activity activity, final boolean forced, String versionName,
			final String url, final WelvarenVersionUpdateListener listener) {
		String message = LocalizedText.get("发现新版本") + " " + versionName
				+ (forced ? "\n" + LocalizedText.get("必须更新后才能继续游戏") : "");
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(LocalizedText.get("更新"), (dialog, which) -> {
					// Without mounted external storage nothing is downloaded and only onNotSDCard
					// is called; the dialog has already closed.
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						listener.onNotSDCard();
						return;
					}
					// The file is named after the URL's last path segment; for example, a URL
					// ending in /game-2.apk is saved as game-2.apk in the app's own external
					// Downloads folder.
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
							.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
									Uri.parse(url).getLastPathSegment());
					// enqueue only queues the download, so the loading callbacks are called right
					// after it, not when the file is complete.
					activity.getSystemService(DownloadManager.class).enqueue(request);
					if (forced) {
						listener.onForceUpdateLoading();
					} else {
						listener.onNormalUpdateLoading();
					}
				})
				.setNegativeButton(LocalizedText.get("取消"), (dialog, which) -> {
					if (forced) {
						listener.onCancelForceUpdate();
					} else {
						listener.onCancelNormalUpdate();
					}
				}).show();
	}
}
