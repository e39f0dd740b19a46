package com.britefen.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Local notifications, kept as records in the app's preferences ("mogo_notifications", key
 * "records") and scheduled with AlarmManager when the game pauses; NotificationReceiver posts
 * them. Each record is a JSON object:
 * {"id":1,"type":"1","tag":"daily","title":"..","titleBanner":"..","content":"..","time":"20:30","flag":0}
 * for a daily one (its id is its type, a whole number) or
 * {"id":1000,"at":1700000000000,"title":"..","content":"..","flag":0} for the energy-full one.
 * flag 0 is on, 1 is off; a record that is off is not posted. The JSON handed to
 * toSetupNotification and onSetupDone is an array of daily records in the first form ("id",
 * "time", "title", "content" and, if wanted, "titleBanner"); records with the same id are
 * replaced. An empty string adds nothing.
 */
public class MogoNotificationManager {
	private static final int ENERGY_FULL_ID = 1000;
	private static final String PREFS = "mogo_notifications";
	private static final String TAG = "MogoNotification";
	private static String pendingSetup = "";

	public static void setupDailyNotification(Context context, String time, String type, String tag,
			String title, String titleBanner, String content) {
		try {
			JSONObject record = new JSONObject().put("id", Integer.parseInt(type)).put("type", type)
					.put("tag", tag).put("title", title).put("titleBanner", titleBanner)
					.put("content", content).put("time", time).put("flag", 0);
			save(context, put(load(context), record));
		} catch (JSONException e) {
			Log.e(TAG, "setupDailyNotification", e);
		}
	}

	public static void addEnergyFullNotification(Context context, long millisec) {
		try {
			String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			JSONObject record = new JSONObject().put("id", ENERGY_FULL_ID)
					.put("at", System.currentTimeMillis() + millisec).put("title", label)
					.put("titleBanner", label).put("content", "Your energy is full!").put("flag", 0);
			save(context, put(load(context), record));
		} catch (JSONException e) {
			Log.e(TAG, "addEnergyFullNotification", e);
		}
	}

	/** Switches the record with this id on (flag 0) or off (flag 1); id -1 switches every record. */
	public static void updateConfig(Context context, int id, int flag) {
		try {
			JSONArray records = load(context);
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				if (id == -1 || record.getInt("id") == id) {
					record.put("flag", flag);
				}
			}
			save(context, records);
		} catch (JSONException e) {
			Log.e(TAG, "updateConfig", e);
		}
	}

	/** Keeps the records in json until the next onSetupDone. */
	public static void toSetupNotification(String json) {
		pendingSetup = json;
	}

	/** Adds the records of toSetupNotification and of json, then schedules every record that is on. */
	public static void onSetupDone(Context context, String json) {
		try {
			JSONArray records = load(context);
			for (String setup : new String[] { pendingSetup, json }) {
				JSONArray added = setup == null || setup.isEmpty() ? new JSONArray() : new JSONArray(setup);
				for (int i = 0; i < added.length(); i++) {
					put(records, added.getJSONObject(i).put("flag", 0));
				}
			}
			pendingSetup = "";
			save(context, records);
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				long now = System.currentTimeMillis();
				if (record.optInt("flag") != 0) {
					continue;
				}
				if (record.has("time")) {
					alarms.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(record.getString("time"), now),
							AlarmManager.INTERVAL_DAY, alarmIntent(context, record.getInt("id")));
				} else if (record.optLong("at") > now) {
					alarms.set(AlarmManager.RTC_WAKEUP, record.getLong("at"), alarmIntent(context, record.getInt("id")));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "onSetupDone", e);
		}
	}

	/** Cancels every scheduled record. */
	public static void stopNotification(Context context) {
		try {
			JSONArray records = load(context);
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			for (int i = 0; i < records.length(); i++) {
				alarms.cancel(alarmIntent(context, records.getJSONObject(i).getInt("id")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "stopNotification", e);
		}
	}

	static JSONObject find(Context context, int id) throws JSONException {
		JSONArray records = load(context);
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getInt("id") == id) {
				return records.getJSONObject(i);
			}
		}
		return null;
	}

	private static PendingIntent alarmIntent(Context context, int id) {
		Intent intent = new Intent(context, NotificationReceiver.class).putExtra(NotificationReceiver.EXTRA_ID, id);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** The next moment at "HH:mm", today or tomorrow. */
	private static long nextTime(String time, long now) {
		String[] hourMinute = time.split(":");
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(now);
		next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
		next.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (next.getTimeInMillis() <= now) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		return next.getTimeInMillis();
	}

	private static JSONArray put(JSONArray records, JSONObject record) throws JSONException {
		for (int i = 0; i < records.length(); i++) {
			if (records.getJSONObject(i).getInt("id") == record.getInt("id")) {
				return records.put(i, record);
			}
		}
		return records.put(record);
	}

	private static JSONArray load(Context context) throws JSONException {
		return new JSONArray(prefs(context).getString("records", "[]"));
	}

	private static void save(Context context, JSONArray records) {
		prefs(context).edit().putString("records", records.toString()).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
