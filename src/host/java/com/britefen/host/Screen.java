package com.britefen.host;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a player sees and touches: the dialog on top, its text fields and buttons.
 */
public class Screen {
	/** The dialog on top, if one is showing. */
	public static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}

	/** Types text into the n-th (from 1) text field of the dialog on top. */
	public static void type(int n, String text) {
		views(dialogView(), EditText.class).get(n - 1).setText(text);
	}

	/** Clicks the dialog's button labelled label (a view without text is labelled by its class). */
	public static void press(String label) {
		for (View view : views(dialogView(), View.class)) {
			if (view.hasOnClickListeners() && label.equals(label(view))) {
				view.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("no button " + label);
	}

	public static String label(View view) {
		return view instanceof TextView ? ((TextView) view).getText().toString() : view.getClass().getSimpleName();
	}

	/** The visible views of a type below root, texts without text left out. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (root != null) {
			collect(root, type, found);
		}
		return found;
	}

	/** The texts of the visible views below root, separated by spaces. */
	public static String texts(View root) {
		StringBuilder texts = new StringBuilder();
		for (TextView view : views(root, TextView.class)) {
			texts.append(' ').append(view.getText());
		}
		return texts.toString();
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view) && (!(view instanceof TextView) || ((TextView) view).length() > 0
				|| view instanceof EditText || view.hasOnClickListeners())) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}
}
