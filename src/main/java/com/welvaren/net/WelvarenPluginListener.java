package com.welvaren.net;

/**
 * Told once the assistant plugin may be shown, that is once a user is logged in.
 */
public interface WelvarenPluginListener {
	void onSuccess();
}
