package com.welvaren.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britefen.utils.IWXSdkListener;
import com.britefen.utils.UnitiyWxListener;

/**
 * WeChat starts the app's wxapi.WXEntryActivity with its result in the intent extra
 * "_wxapi_baseresp_errcode": 0 done, -2 cancelled, -4 denied, anything else unknown. The result
 * goes to the current UnitiyWxListener, and the activity finishes.
 */
public class WXEventHandlerActivity extends Activity {
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleResult(intent);
	}

	private void handleResult(Intent intent) {
		IWXSdkListener listener = UnitiyWxListener.Instance;
		if (listener != null) {
			switch (intent.getIntExtra(EXTRA_ERR_CODE, Integer.MIN_VALUE)) {
			case 0:
				listener.onWXSuccess();
				break;
			case -2:
				listener.onWXCancel();
				break;
			case -4:
				listener.onWXDenied();
				break;
			default:
				listener.onWXunknown();
				break;
			}
		}
		finish();
	}
}
