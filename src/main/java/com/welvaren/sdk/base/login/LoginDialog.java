/*
 * Builds an account and password form in a dialog that back cannot close, and posts the entries
 * with the client parameters to user/login. The answer's code chooses the path. "0" builds a
 * LoginInfo from content, stores it in LoginManager, then calls onComplete and finally the
 * caller's Runnable, while any other code becomes a DialogError. A body that is not usable JSON,
 * or a transport failure, reaches onWelvarenException instead.
 */
package com.welvaren.sdk.base.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.LocalizedText;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's login dialog: account, password, login and cancel. The SDK server decides; an
 * accepted login is kept by LoginManager before the listener hears of it.
 */
public class LoginDialog {
	public static void show(final Activity activity, final WelvarenDialogListener listener,
			final Runnable onLoggedIn) {
		final EditText account = new EditText(activity);
		account.setHint(LocalizedText.get("账号"));
		final EditText password = new EditText(activity);
		password.setHint(LocalizedText.get("密码"));
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(account);
		form.addView(password);
		// With setCancelable(false), back does not close the dialog, so it ends only through a
		// button. Either button closes it, so after a failed login show must be called again.
		new AlertDialog.Builder(activity).setTitle(LocalizedText.get("登录")).setView(form)
				.setCancelable(false)
				.setPositiveButton(LocalizedText.get("登录"), (dialog, which) -> login(
						account.getText().toString(), password.getText().toString(), listener, onLoggedIn))
				.setNegativeButton(LocalizedText.get("取消"), (dialog, which) -> listener.onCancel())
				.show();
	}

	private static void login(String account, String password, final WelvarenDialogListener listener,
			final Runnable onLoggedIn) {
		RequestParams params = new RequestParams();
		LoginManager.clientInfo.appendParams(params);
		params.addQueryStringParameter("account", account);
		params.addQueryStringParameter("password", password);
		new HttpUtils().send(HttpMethod.POST, SdkConfig.baseUrl + "user/login", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					JSONObject answer = new JSONObject((String) responseInfo.result);
					// The server's msg is passed to DialogError; optString gives "" when msg is
					// absent.
					if (!"0".equals(answer.getString("code"))) {
						listener.onError(new DialogError(answer.optString("msg")));
						return;
					}
					// A content missing uid, oauth_token, username, timestamp or suid_sign throws
					// here before anything is kept, so the previous login stays.
					LoginInfo info = new LoginInfo(answer.getJSONObject("content"));
					// Keeping the login first means isLoggedIn is already true when onComplete and
					// the Runnable run, and sendLog uses the new uid and token.
					LoginManager.getInstance().keep(info);
					listener.onComplete(info.toBundle());
					onLoggedIn.run();
				} catch (JSONException e) {
					listener.onWelvarenException(new WelvarenException("Bad login answer: " + e.getMessage()));
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				// The transport's message is wrapped as it is; the HttpException itself is not
				// passed on.
				listener.onWelvarenException(new WelvarenException(message));
			}
		});
	}
}
