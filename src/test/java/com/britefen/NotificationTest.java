/*
 * Tests local notifications through Robolectric's alarm and notification shadows. Records set
 * while the game runs become alarms only on pause and are dropped on resume. A daily record
 * repeats each day at its time, an energy-full alarm fires once after its delay, and a
 * switched-off record schedules and posts nothing.
 */
package com.britefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.britefen.notification.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

public class NotificationTest extends RunningApp {
	@Test
	public void dailyNotificationIsScheduledOnPauseAndPostedWhenItsAlarmFires() {
		activity.setupDailyNotification("20:30", "1", "daily", "Title", "Banner", "Body");
		controller.pause();
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The daily record repeats with the one-day interval and triggers at the hour and minute
		// it was given, here 20:30.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		alarms().fireAlarm(alarm);
		// Banner is not checked here; the title and body end up in the notification's title and
		// text extras.
		Notification posted = posted().get(0);
		assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body", posted.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void energyFullFiresOnceAfterItsDelay() {
		long now = System.currentTimeMillis();
		activity.addNotification(60000);
		controller.pause();
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// An interval of 0 makes this a one-shot alarm, and its trigger time must lie within 5 s
		// of now plus 60000 ms.
		assertEquals(0, alarm.getIntervalMs());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);
	}

	@Test
	public void aRecordSwitchedOffIsNeitherScheduledNorPostedUntilSwitchedOn() {
		activity.setupDailyNotification("08:00", "2", "morning", "Morning", "Banner", "Rise");
		controller.pause();
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		activity.cancelRecord(2);
		// The alarm scheduled before cancelRecord still fires, but record 2 is off, so nothing is
		// posted.
		alarms().fireAlarm(alarm);
		assertTrue(posted().isEmpty());
		// Resuming drops the alarms, and the next pause schedules none for the switched-off
		// record.
		controller.resume().pause();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		controller.resume();
		activity.addRecord(2);
		controller.pause();
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void resumeStopsTheScheduledNotifications() {
		activity.addNotification(60000);
		controller.pause();
		assertEquals(1, alarms().getScheduledAlarms().size());
		controller.resume();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void setupJsonFromUnityIsScheduledAtOnce() {
		// The JSON array comes straight from Unity and is scheduled without waiting for a pause.
		activity.onSetupNotificationDone("[{\"id\":5,\"time\":\"12:00\",\"title\":\"Lunch\",\"content\":\"Eat\"}]");
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		assertEquals("Lunch", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void testActivitySwitchesRecordsOffAndPostsEnergyFullOnPause() {
		activity.setupDailyNotification("20:30", "1", "daily", "Title", "Banner", "Body");
		// The main activity is never paused here, so the one alarm, due within 6 s, is
		// TestActivity's energy-full one.
		Robolectric.buildActivity(TestActivity.class).setup().pause();
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertTrue(scheduled.get(0).getTriggerAtMs() - System.currentTimeMillis() < 6000);
		alarms().fireAlarm(scheduled.get(0));
		assertEquals("Your energy is full!", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class));
	}

	private List<Notification> posted() {
		// Idling the main looper first lets the work queued by a fired alarm post its notification
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
	}
}
