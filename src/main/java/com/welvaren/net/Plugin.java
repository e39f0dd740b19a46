/*
 * Shows a single label in the activity's top-end corner naming the assistant and the current game
 * server, kept as one shared instance. show removes any earlier label before adding a new one, and
 * hide detaches it. Welvaren.invokePlugin calls hide when the game passes the "onDestroy" method.
 */
package com.welvaren.net;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.welvaren.sdk.LocalizedText;
import com.welvaren.sdk.base.data.GameInfo;

/**
 * The SDK's assistant: a small view over the game, for the server the game last set.
 */
public class Plugin {
	private static Plugin instance;
	private View view;

	public static synchronized Plugin getInstance() {
		if (instance == null) {
			instance = new Plugin();
		}
		return instance;
	}

	public void show(Activity activity, CallbackManager callbackManager) {
		// Removing the previous label first keeps at most one on screen, even when show is called
		// repeatedly.
		hide();
		TextView assistant = new TextView(activity);
		// The server id is read once here, so a later Welvaren.setServerId does not change a label
		// already shown; show must be called again to update it.
		assistant.setText(LocalizedText.get("助手") + " · " + LocalizedText.get("服务器") + " "
				+ GameInfo.getInstance(activity).serverId);
		assistant.setTextColor(0xffffffff);
		assistant.setBackgroundColor(0xff137f94);
		activity.addContentView(assistant, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.END));
		view = assistant;
	}

	void hide() {
		// The view is only removed while it is still attached to a ViewGroup. The reference is
		// dropped either way, so calling hide twice, or before show, does nothing.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = null;
	}
}
