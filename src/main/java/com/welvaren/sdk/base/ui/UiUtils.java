package com.welvaren.sdk.base.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class UiUtils {
	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** An image that ships with the SDK, beside this class; null if there is none. */
	public static Drawable loadDrawable(String name) {
		try (InputStream in = UiUtils.class.getResourceAsStream(name)) {
			return in == null ? null : Drawable.createFromStream(in, name);
		} catch (IOException e) {
			return null;
		}
	}
}
