package com.welvaren.sdk.pay.config;

import android.content.Context;

import java.util.TimerTask;

/**
 * One run of PayConfig's refresh timer: fetches the pay config.
 */
class RefreshTask extends TimerTask {
	final PayConfig config;
	final Context context;

	RefreshTask(PayConfig config, Context context) {
		this.config = config;
		this.context = context;
	}

	@Override
	public void run() {
		config.fetchConfig(context);
	}
}
