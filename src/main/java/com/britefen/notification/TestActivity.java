/*
 * Exercises the notification helper from a plain activity: onCreate clears the record for id -1
 * and schedules an energy-full notification with 5000, onResume stops notifications, and onPause
 * runs the setup calls with empty strings.
 */
package com.britefen.notification;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TestActivity extends Activity {

	String DEBUG_TAB = this.getClass().getSimpleName();
	boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		cancelRecord(-1);
		MogoNotificationManager.addEnergyFullNotification(this, 5000);
	}

	/**
	 * Passes 1 as the third argument to updateConfig, while addRecord passes 0 for the same id.
	 */
	public void cancelRecord(int id) {
		Log.d("cancelRecord",""+id);
		MogoNotificationManager.updateConfig(this, id, 1);
	}

	public void addRecord(int id) {

		MogoNotificationManager.updateConfig(this, id, 0);
	
	}
	 public void onResume()
	    {
	    	Log.d(DEBUG_TAB, "onResume");
	        MogoNotificationManager.stopNotification(this);
	        super.onResume();
	    }
	 @Override
		protected void onDestroy() {

		 flag = false;
		 Log.d(DEBUG_TAB,"onDestroy");
			super.onDestroy();
		}
		    @Override
		    protected void onPause() {
		    
		    	Log.d(DEBUG_TAB, "onPause");
		        // toSetupNotification runs before onSetupDone, and both run before super.onPause.
		        MogoNotificationManager.toSetupNotification("");
		        MogoNotificationManager.onSetupDone(this, "");
		        super.onPause();

		}
		    public void onSetupNotificationDone(String json){
		    	
		    	MogoNotificationManager.onSetupDone(this, json);
		    	
		    }
}
