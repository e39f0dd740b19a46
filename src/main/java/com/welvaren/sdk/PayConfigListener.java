package com.welvaren.sdk;

/**
 * Told how each pay-config fetch ended.
 */
public interface PayConfigListener {
	void onConfigLoaded();

	void onConfigFailed(String reason);
}
