/*
 * Tests that WeChat results reach Unity through the app's WXEntryActivity. It also tests the
 * device helpers: vibration, the settings and web pages, the Facebook key-hash log and restarting
 * the game by alarm.
 */
package com.britefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Base64;

import com.britefen.an.en4399.wxapi.WXEntryActivity;
import com.welvaren.sdk.wxapi.WXEventHandlerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.security.MessageDigest;

public class WeChatAndDeviceTest extends RunningApp {
	@Test
	public void weChatResultReachesUnityAndTheEntryFinishes() {
		Activity entry = weChatAnswers(0);
		assertTrue(unitySent(GAME_ROOT + "OnWxDone, )"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void unknownWeChatCodeIsUnknown() {
		// -5 is none of the handled codes 0, -2 and -4, so it is reported as unknown.
		weChatAnswers(-5);
		assertTrue(unitySent(GAME_ROOT + "OnWxUnknow, )"));
	}

	@Test
	public void shakeVibratesUntilStopped() {
		activity.Shake(200);
		assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
		// The shadow records the duration of the last vibration, here 200 ms.
		assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		activity.StopShake();
		assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
	}

	@Test
	public void settingsAndWebPagesOpen() {
		activity.gotoNetworkSetting();
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		activity.openWeb("https://example.org/");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("https://example.org/"), web.getData());
	}

	@Test
	public void facebookShareLogsTheKeyHashOfEachSignature() throws Exception {
		// Any bytes will do here, because the expected hash is computed from whichever signature
		// is installed.
		Signature signature = new Signature(new byte[] { 1, 2, 3 });
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { signature };
		activity.facebookShare("link", "name", "caption", "pic", "desc");
		// The expected key hash is the Base64 of the SHA-1 digest of the signature's bytes, logged
		// after the package name.
		byte[] sha1 = MessageDigest.getInstance("SHA").digest(signature.toByteArray());
		assertTrue(logged("com.britefen.an.en4399 Key Hash: " + Base64.encodeToString(sha1, Base64.DEFAULT)));
	}

	@Test
	public void restartGameRelaunchesMainActivityByAlarmAndExits() {
		long now = System.currentTimeMillis();
		activity.restartGame();
		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The relaunch is due about 2000 ms from now, within 1 s either way.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 2000) < 1000);
		assertEquals("com.britefen.an.en4399.MainActivity",
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Finishing and the logged onDestroy show that the game left after scheduling its
		// relaunch.
		assertTrue(logged("lifecycle onDestroy"));
	}

	@Test
	public void restartGameGivesItsAlarmTheMutabilityFlagThatAndroid12Requires() {
		activity.restartGame();
		// Android 12 requires each PendingIntent to state its mutability, and the alarm's
		// PendingIntent is immutable.
		assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.isImmutable());
	}

	private Activity weChatAnswers(int errCode) {
		Intent result = new Intent().putExtra(WXEventHandlerActivity.EXTRA_ERR_CODE, errCode);
		// Setup runs the activity's creation with the result intent, which is when the error code
		// is read and the entry finishes.
		return Robolectric.buildActivity(WXEntryActivity.class, result).setup().get();
	}
}
