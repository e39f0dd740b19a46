/*
 * Base Unity activity that subclasses complete with a specific SDK: onCreate stores the context
 * and vibrator, then calls sdkInit and activityOpenLog in that order. Unity first calls init with
 * a game object name, which is saved in mGameobject and used by the login callbacks to send
 * results back with UnitySendMessage. The remaining public methods cover vibration, settings,
 * restart, APK install and local notifications. Lifecycle hooks tie notifications to visibility:
 * onResume stops them and onPause calls onSetupDone with an empty string.
 */
package com.britefen.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.britefen.notification.MogoNotificationManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public abstract class MogoMainActivityParent extends UnityPlayerActivity
		implements ILoginCallback {
	/**
	 * Returned by getWxAppId; it stays empty unless other code assigns it, since InitWXSdk only
	 * logs.
	 */
	public static String Wx_ID = "";
	private boolean mIsWxSharing = false;
	public final static String DEBUG_TAB = "MainActivity";
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	protected Context mContext;
	protected Vibrator mVibrator;
	/**
	 * Null until init runs; every login callback sends to this name.
	 */
	protected String mGameobject;
	protected UnitiyWxListener mWxListener;
	protected MogoUpdateCallback mUpdateCallback;
	protected String mGoUpdateCallBack;

	public abstract void enterGameLog(String id);
	public abstract void roleLevelLog(String id, String level);
	public abstract void createRoleLog(String id, String name);
	
	
	
	public abstract void clean();
	public abstract boolean isLoginned();
	public abstract void sendLoginLog(String info);
	public abstract void activityOpenLog();
	public abstract void activityBeforeLoginLog();
	
	
	protected abstract void sdkInit(Bundle savedInstanceState);
	public abstract void charge(String itemId, float usd, String name,
			String currency, String itemPrice, String userID,
			String saveAreaID, boolean isKindOf);
	public abstract void charge(String itemId, int money, String currency,
			String userID, boolean isKindOf);
	public abstract void updateVersion();
	public abstract void login();
	public abstract void loginForm();
	public abstract void switchAccount();
	public abstract void gotoGameCenter();
	public abstract void showAssistant(String tag);
	public abstract void exitSdk();
	public abstract void smallActivate();

	public void InitWXSdk(String aId) {
		Log.d(DEBUG_TAB, "InitWXSdk:" + aId);
	}

	/**
	 * Must run before any login callback so messages reach the right object; each call replaces
	 * mWxListener, which also resets UnitiyWxListener.Instance.
	 */
	public void init(String goName) {
		Log.d(DEBUG_TAB, "init");

		mGameobject = goName;
		mWxListener = new UnitiyWxListener(goName);
	}

	public String getWxAppId() {
		return Wx_ID;
	}

	/**
	 * Replaces any earlier update callback; its Unity object may differ from the one given to
	 * init.
	 */
	public void setUpdateCallBack(String goName) {
		Log.d(DEBUG_TAB, "init");
		mUpdateCallback = new MogoUpdateCallback(goName);
		
	}
	
	@Override
	public void onLoginCancel(String aResult) {
		Log.d(DEBUG_TAB, "onLogincancel");
		// The receiving method names differ in case (OnCancel, onError, OnComplete) and must match
		// the receiving script exactly.
		UnityPlayer.UnitySendMessage(mGameobject, "OnCancel", aResult);
	}

	@Override
	public void onLoginFail(String aResult) {
		Log.d(DEBUG_TAB, "onLoginFail");
		UnityPlayer.UnitySendMessage(mGameobject, "onError", aResult);

	}

	@Override
	public void onLoginDone(String aResult) {
		Log.d(DEBUG_TAB, "onLoginDone");
		UnityPlayer.UnitySendMessage(mGameobject, "OnComplete", aResult);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext and mVibrator are set before sdkInit, so subclass init code can use them; Shake
		// and StopShake rely on mVibrator being set here.
		super.onCreate(savedInstanceState);
		mContext = this;
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		Log.d(DEBUG_TAB, "start init");
		sdkInit(savedInstanceState);
		Log.d(DEBUG_TAB, "init done");
		activityOpenLog();
	}

	/**
	 * aTime is in milliseconds; for example, 300 vibrates for 0.3 s.
	 */
	public void Shake(long aTime) {
		mVibrator.vibrate(aTime);
	}
	public void StopShake() {
		mVibrator.cancel();
	}
	
	public void gotoNetworkSetting() {
		Log.d(DEBUG_TAB, "gotoNetworkSetting");
		// GINGERBREAD_MR1 is API 10, so API 11 and above open the general settings screen and
		// older devices open the wireless one.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			startActivity(new Intent("android.settings.SETTINGS"));
		} else {
			startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
		}
	}

	public void restartGame() {
		Log.d(DEBUG_TAB, "restartGame");
		String packageName = this.getBaseContext().getPackageName();
		Intent relaunchIntent = new Intent();
		// Targets the class named package plus ".MainActivity"; for example, package a.b
		// relaunches a.b.MainActivity, so that class must exist under that name.
		relaunchIntent.setClassName(packageName, packageName + ".MainActivity");
		relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any pending restart from an earlier
		// call, so only the latest one is kept.
		PendingIntent restartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, relaunchIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device; a call at time T fires the
		// relaunch at T + 2000 ms.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
				restartIntent);
		// The alarm is set before exitSdk and finish, so the relaunch is already scheduled if the
		// process ends right after.
		exitSdk();
		finish();
	}
	
	public void showLog(String message) {

		Log.d(DEBUG_TAB, message);

	}

	public void facebookShare(String link, String name, String caption,
			String pic, String desc) {

	}

	public void shareToTimeLine(String fileName, String text) {
		Log.d(DEBUG_TAB, "share path:" + fileName + ",text:" + text);

	}

	/**
	 * Restarts this activity with EXIT=true and CLEAR_TOP and finishes it. A new thread then opens
	 * the package installer for fileName. That thread's looper quits once the messages already
	 * due are handled, and the thread ends.
	 */
	public void InstallApk(String fileName) {
		// getClass gives the runtime subclass, so the restart targets the concrete activity and
		// not this abstract base.
		Intent i = new Intent(this, getClass());
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("EXIT", true);
		startActivity(i);
		finish();
		Runnable openInstaller = new Runnable() {
			 public void run() {
				 Looper.prepare();
				 Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.setDataAndType(Uri.fromFile(new File(fileName)),
						 "application/vnd.android.package-archive");
				 startActivity(intent);
				 Looper.myLooper().quitSafely();
				 Looper.loop();
				}
			};
		Thread installerThread = new Thread(openInstaller);
		installerThread.start();
		
	}

	protected void onStart() {
		Log.d(DEBUG_TAB, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.d(DEBUG_TAB, "onRestart");
		super.onRestart();
	}

	protected void onPause() {
		Log.d(DEBUG_TAB, "onPause");
		MogoNotificationManager.onSetupDone(this, "");
		super.onPause();
	}

	public void openWeb(String url) {

	}
	
	public void setupDailyNotification(String time, String type, String tag,
			String title, String titleBanner, String content) {
		Log.d(DEBUG_TAB, "setupDailyNotification:" + time);
		MogoNotificationManager.setupDailyNotification(this, time, type, tag,
				title, titleBanner, content);
	}

	public void addNotification(long millisec) {

		MogoNotificationManager.addEnergyFullNotification(this, millisec);
	}

	public void onSetupNotificationDone(String json) {

		MogoNotificationManager.onSetupDone(this, json);

	}

	@Override
	protected void onStop() {
		Log.d(DEBUG_TAB, "onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.d(DEBUG_TAB, "onResume");
		MogoNotificationManager.stopNotification(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d(DEBUG_TAB, "onDestroy");
		super.onDestroy();
	}

	/**
	 * cancelRecord passes 1 and addRecord passes 0 as updateConfig's third argument for the same
	 * uid.
	 */
	public void cancelRecord(int uid) {
		MogoNotificationManager.updateConfig(this, uid, 1);
	}

	public void addRecord(int uid) {
		MogoNotificationManager.updateConfig(this, uid, 0);
	}

	/**
	 * Reads the name from ApplicationInfo and logs on every call; restartGame uses the base
	 * context's getPackageName instead of this override.
	 */
	@Override
	public String getPackageName() {
		Log.d(DEBUG_TAB, "getPackageName:"
				+ this.getApplicationInfo().packageName);
		return this.getApplicationInfo().packageName;
	}


	private static native boolean nativeScreenShot(String savePath, int x,
			int y, int w, int h);

}
