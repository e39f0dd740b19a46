package com.welvaren.net;

import android.os.Bundle;

/**
 * The result of the SDK's login dialog.
 */
public interface WelvarenDialogListener {
	void onComplete(Bundle values);

	void onWelvarenException(WelvarenException e);

	void onError(DialogError e);

	void onCancel();
}
