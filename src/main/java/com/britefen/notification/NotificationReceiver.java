/*
 * Handles a broadcast that carries a record id. It looks the record up with
 * MogoNotificationManager.find, drops it if it is absent or its flag is nonzero, and otherwise
 * posts a notification built from its title, content and titleBanner fields.
 */
package com.britefen.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the notification of the record whose alarm went off, unless the record is off.
 */
public class NotificationReceiver extends BroadcastReceiver {
	static final String EXTRA_ID = "notification_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra(EXTRA_ID, -1);
		try {
			JSONObject record = MogoNotificationManager.find(context, id);
			// optInt returns 0 when flag is missing, so a record without a flag is still posted.
			if (record == null || record.optInt("flag") != 0) {
				return;
			}
			// The record id is also the notification id, so a second post for the same id replaces
			// the first.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(record.optString("title"))
					.setContentText(record.optString("content"))
					.setTicker(record.optString("titleBanner"))
					.setAutoCancel(true)
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		} catch (JSONException e) {
			Log.e("MogoNotification", "onReceive", e);
		}
	}
}
