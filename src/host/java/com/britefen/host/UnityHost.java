package com.britefen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.SdkServer;

/**
 * Plays Unity's part for one app (britefen, fendaza or demo) on Robolectric, with the stand-in SDK
 * server running on this machine. Each line read is a public method of the app's activity and its
 * arguments (init GameRoot, login, charge 1 6 cb Gems false), or one of: type N TEXT (into the
 * open dialog's N-th text field), press LABEL (a button of the open dialog), pause, resume,
 * finish, start ACTIVITY [KEY=VALUE ...] (as another app would), fire (the scheduled alarms),
 * result OK|CANCELED (the screen last started for a result, such as the Play Store's purchase
 * screen, ends with that result code). The device has the Play Store package, as phones do.
 * After each line the main thread and background work run, then what came back is printed: the
 * return value, Unity messages, toasts, the open dialog, views over the game, scheduled alarms,
 * activities started, notifications posted; log lines print as they come.
 */
public class UnityHost {
	public static void main(String[] args) {
		System.setProperty("app", args.length > 0 ? args[0] : "britefen");
		System.exit(new JUnitCore().run(Session.class).wasSuccessful() ? 0 : 1);
	}

	/** Installs the Play Store package on the device, as the phones that the game is for have it. */
	public static void installPlayStore(Context context) {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		shadowOf(context.getPackageManager()).installPackage(store);
	}

	@RunWith(AppRunner.class)
	public static class Session {
		private Application app;
		private ActivityController<? extends Activity> controller;
		private int toasts;
		private int notifications;
		private String shownDialog = "";
		private String shownScreen = "";
		private String shownAlarms = "";

		@Test
		public void run() throws Exception {
			SdkServer.start();
			ShadowLog.stream = System.out;
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			app = RuntimeEnvironment.getApplication();
			// An installed app is signed: give the package a certificate.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new Signature[] { new Signature(app.getPackageName().getBytes()) };
			installPlayStore(app);
			controller = Robolectric.buildActivity(activityClass(".MainActivity")).setup();
			System.out.println("started " + controller.get().getClass().getName());
			report();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				String[] words = line.trim().split("\\s+");
				if (words[0].isEmpty()) {
					continue;
				}
				try {
					command(words);
				} catch (Throwable t) {
					Throwable cause = t.getCause() != null ? t.getCause() : t;
					System.out.println("error: " + cause);
				}
				report();
			}
		}

		private void command(String[] words) throws Exception {
			String rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
			switch (words[0]) {
			case "pause":
				controller.pause();
				return;
			case "resume":
				controller.resume();
				return;
			case "finish":
				controller.get().finish();
				controller.pause().stop().destroy();
				return;
			case "type":
				Screen.type(Integer.parseInt(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
				return;
			case "press":
				Screen.press(rest);
				return;
			case "start":
				Intent intent = new Intent();
				for (int i = 2; i < words.length; i++) {
					String[] pair = words[i].split("=", 2);
					if (pair[1].matches("-?\\d+")) {
						intent.putExtra(pair[0], Integer.parseInt(pair[1]));
					} else {
						intent.putExtra(pair[0], pair[1]);
					}
				}
				Robolectric.buildActivity(activityClass(words[1]), intent).setup();
				return;
			case "result":
				if (!words[1].matches("OK|CANCELED")) {
					throw new IllegalArgumentException("result OK or result CANCELED");
				}
				// Robolectric hands back the newest screen started for a result first.
				ShadowActivity.IntentForResult last = shadowOf(controller.get()).getNextStartedActivityForResult();
				if (last == null) {
					throw new IllegalStateException("no screen was started for a result");
				}
				shadowOf(controller.get()).receiveResult(last.intent,
						words[1].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
				return;
			case "fire":
				ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
				for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
					alarms.fireAlarm(alarm);
				}
				return;
			default:
				call(words);
			}
		}

		private void call(String[] words) throws Exception {
			Activity activity = controller.get();
			for (Method method : activity.getClass().getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
					continue;
				}
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String word = words[i + 1];
					args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == long.class ? Long.valueOf(word)
							: types[i] == float.class ? Float.valueOf(word) : types[i] == boolean.class ? Boolean.valueOf(word) : word;
				}
				Object result = method.invoke(activity, args);
				if (method.getReturnType() != void.class) {
					System.out.println("-> " + result);
				}
				return;
			}
			throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
		}

		private Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
			String full = name.startsWith(".") ? app.getPackageName() + name : name;
			return Class.forName(full).asSubclass(Activity.class);
		}

		/** Lets the main thread and background work finish, then prints what came back. */
		private void report() throws InterruptedException {
			for (int quiet = 0; quiet < 5;) {
				boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(60);
				quiet = busy ? 0 : quiet + 1;
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Robolectric hands back the newest start first; they print in the order they started.
			List<Intent> started = new ArrayList<>();
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				started.add(0, next);
			}
			for (Intent intent : started) {
				System.out.println("activity started: " + intent);
			}
			List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
			for (; notifications < posted.size(); notifications++) {
				Notification n = posted.get(notifications);
				System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / "
						+ n.extras.get(Notification.EXTRA_TEXT));
			}
			StringBuilder alarms = new StringBuilder();
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
				alarms.append("alarm at ").append(new Date(alarm.getTriggerAtMs()))
						.append(alarm.getIntervalMs() > 0 ? " every " + alarm.getIntervalMs() / 60000 + " min" : "")
						.append(": ").append(shadowOf(alarm.operation).getSavedIntent()).append('\n');
			}
			if (!alarms.toString().equals(shownAlarms)) {
				System.out.print(alarms.length() > 0 ? alarms : "alarms: none\n");
			}
			shownAlarms = alarms.toString();
			String screen = Screen.texts(controller.get().findViewById(android.R.id.content));
			if (!screen.equals(shownScreen)) {
				System.out.println("over the game:" + (screen.isEmpty() ? " nothing" : screen));
			}
			shownScreen = screen;
			StringBuilder dialog = new StringBuilder();
			for (View view : Screen.views(Screen.dialogView(), View.class)) {
				if (view instanceof EditText) {
					dialog.append(" [field: ").append(((EditText) view).getHint()).append(']');
				} else if (view instanceof TextView || view.hasOnClickListeners()) {
					String label = Screen.label(view);
					dialog.append(view.hasOnClickListeners() ? " [" + label + "]" : " " + label);
				}
			}
			if (!dialog.toString().equals(shownDialog) && dialog.length() > 0) {
				System.out.println("dialog:" + dialog);
			}
			shownDialog = dialog.toString();
		}
	}
}
