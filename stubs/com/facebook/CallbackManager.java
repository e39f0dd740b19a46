package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook's CallbackManager. No Facebook dialog is ever started here, so no
 * activity result belongs to it.
 */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return (requestCode, resultCode, data) -> false;
		}
	}
}
