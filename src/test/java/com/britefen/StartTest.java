/*
 * Checks that each of the three apps, chosen by @Config(manifest), starts its own MainActivity and
 * reads the SDK server address from its manifest. Each also sends an activity_open log with no
 * server or user and is not logged in.
 */
package com.britefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welvaren.sdk.SdkConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends RunningApp {
	@Test
	public void britefenStarts() throws Exception {
		assertStarted("com.britefen.an.en4399");
	}

	@Test
	@Config(manifest = "fendaza")
	public void fendazaStarts() throws Exception {
		assertStarted("com.fendaza.an.en4399");
	}

	@Test
	@Config(manifest = "demo")
	public void demoStarts() throws Exception {
		assertStarted("com.demo.an.en4399game");
	}

	private void assertStarted(String packageName) throws Exception {
		assertEquals(packageName, activity.getPackageName());
		assertEquals(packageName + ".MainActivity", activity.getClass().getName());
		assertEquals("the SDK reads its server from the manifest", "http://127.0.0.1:18080/", SdkConfig.baseUrl);
		// The empty server and user values show that this log was sent before any login.
		awaitRecord("log activity_open server= user=");
		assertFalse(activity.isLoginned());
	}
}
