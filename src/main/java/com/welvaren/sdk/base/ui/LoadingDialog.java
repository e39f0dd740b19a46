/*
 * A ProgressDialog the SDK shows while it waits, with nothing added to it.
 */
package com.welvaren.sdk.base.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's waiting dialog.
 */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
	}
}
