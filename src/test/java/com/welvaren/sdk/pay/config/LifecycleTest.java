/*
 * Checks that a logged-in activity's lifecycle reaches the SDK: a finishing pause clears
 * PayConfig.configTimer, and all five callbacks are logged.
 */
package com.welvaren.sdk.pay.config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.britefen.RunningApp;

import org.junit.Test;

public class LifecycleTest extends RunningApp {
	@Test
	public void lifecycleReachesTheSdkAndFinishingShutsItDown() throws Exception {
		loggedIn();
		assertNotNull(PayConfig.configTimer);
		// finish() comes first, so the pause that follows is a finishing one.
		activity.finish();
		controller.pause();
		assertNull("a finishing pause ran exitSdk", PayConfig.configTimer);
		controller.stop().destroy();
		for (String step : new String[] { "onStart", "onResume", "onPause", "onStop", "onDestroy" }) {
			assertTrue(step, logged("lifecycle " + step));
		}
	}
}
