/*
 * Bridges the game-facing calls declared by MogoMainActivityParent onto the Welvaren SDK and the
 * Facebook SDK. sdkInit sets up both SDKs and creates the CallbackManager that the assistant
 * plugin and onActivityResult later use. Login, account switching, the floating assistant and
 * purchases each wrap their SDK calls in a Runnable posted with runOnUiThread. Login and switch
 * results come back through one shared dialog listener, which stores the result bundle in Config
 * and reports to the parent's onLogin hooks. Lifecycle callbacks forward to the SDK, and exitSdk
 * clears the Facebook token and destroys the SDK when the activity finishes or is destroyed.
 */
package com.fendaza.an.en4399;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.britefen.utils.Config;
import com.britefen.utils.MogoMainActivityParent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.welvaren.net.DebugUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.net.WelvarenVersionUpdateListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MainActivity extends MogoMainActivityParent {
		String MacA;
		String localtime;
		String deviceid;
		/**
		 * Log tag used by the game-facing methods; the SDK callbacks and sdkInit log under
		 * "MainActivity" instead.
		 */
		String DebugTab = "mi_MainActivity";
		  
		/**
		 * Assigned only in sdkInit, and only when the application context is non-null;
		 * onActivityResult and the assistant plugin both dereference it, so sdkInit must have run
		 * first.
		 */
		private CallbackManager callbackManager;

		/**
		 * Client credentials handed to Welvaren.init in sdkInit.
		 */
		String CLIENT_ID = "YOUR_CLIENT_ID";
		String CLIENT_KEY = "YOUR_CLIENT_KEY";
		public static final String WX_APP_ID = "YOUR_WX_APP_ID";
		/**
		 * Given to Welvaren.init and also copied into every WelvarenTradeInfo as GWPublicKey by
		 * Purchase.run.
		 */
		private final String googlepublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
		/**
		 * Remembers the SKU of the most recent charge call; each Purchase carries its own copy, so
		 * this field is not what the trade info reads.
		 */
		private String sku = "" ;
		/**
		 * charge passes this field, which is true, to every Purchase as its show flag, so every
		 * trade info gets isShowMC true.
		 */
		private boolean usemycard = true;
		
		@Override
		protected void sdkInit(Bundle savedInstanceState) {

			Log.d("MainActivity","sdkInit debug: " + googlepublicKey);

			DebugUtil.openDebug();
			Log.d("MainActivity","Welvaren.init ");
			
			// init must run before any Welvaren.getInstance() call.
			Welvaren.init(this, CLIENT_ID, CLIENT_KEY, googlepublicKey,"6");    //传入支付类型
			Log.d("MainActivity","Welvaren.getInstance()");
			// Sends the SDK's open log for this activity right after init.
			Welvaren.getInstance().activityOpenLog(mContext);
			Log.d("MainActivity","333333333");
			
			new Thread(runnable).start();
			Log.d("MainActivity","4444444444444");
			final Context con = getApplicationContext();  
			if (con != null) {  
				Log.d("MainActivity","7777777777777777777");
			     // The Facebook SDK is initialized before CallbackManager.Factory.create so the
			     // manager is built against an initialized SDK.
			     FacebookSdk.sdkInitialize(con);        
			     Log.d("MainActivity","5555555555555555");
			     callbackManager = CallbackManager.Factory.create();
			     Log.d("MainActivity","66666666666666666666");
			}
		}
		
		Runnable runnable = new Runnable() {
	        @Override
	        public void run() {
	        }
	    };
		
		@Override
		public void showAssistant(String serverId) {
			
		}

		/**
		 * 显示悬浮窗，需serverid和rolelevel两个参数，角色等级达到25级才显示
		 */
		private String Assistantserverid = "1";
		/**
		 * Integer.parseInt throws NumberFormatException for a null or non-numeric level. A level
		 * of "24" does nothing; "30" stores serverId and posts the plugin setup to the UI thread.
		 */
		public void showAssistant(String serverId, String rolelevel) {
			Log.d(DebugTab,"showAssistant  " + serverId + rolelevel);
			int level = Integer.parseInt(rolelevel);
			// Kept in a field, not captured, so the posted Runnable reads it when it runs; two
			// quick calls both use the later server id.
			Assistantserverid = serverId;
			if(level >= 25){
				Runnable DoRunnable = new Runnable(){
					@Override
					public void run() {
						Welvaren.getInstance().setServerId(Assistantserverid);
				        // The plugin window is shown only after the SDK reports success to this
				        // listener, and it is given the shared CallbackManager.
				        Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {				                
				                @Override
				                public void onSuccess() {				              
				                	Plugin.getInstance().show(MainActivity.this, callbackManager);
				                }
				        });
					}	
				};
		        runOnUiThread(DoRunnable);
			}	    
		}
		/**
		 * Adapter that forwards to the parent's onLoginFail.
		 */
		public void onLoginFailed(String msg){
			onLoginFail(msg);
		}
		/**
		 * Shared by login and switchAccount. onComplete stores the result bundle through
		 * Config.SetupConfig before calling onLoginDone, so the parent's done hook runs after
		 * Config is updated.
		 */
		WelvarenDialogListener mDialogListener = new WelvarenDialogListener() {
			@Override
			public void onComplete(final Bundle values) {
				Log.d("MainActivity", "login complete");
				Config.SetupConfig(values);
				onLoginDone("");				
			}
			@Override
			public void onWelvarenException(WelvarenException e) {
				Log.d("MainActivity", "login exception " + e.getMessage());
				onLoginFailed(e.getMessage());
			}

			@Override
			public void onError(DialogError e) {
				Log.d("MainActivity", "login error " +e.getMessage());
				onLoginFailed(e.getMessage());
			}

			@Override
			public void onCancel() {
				Log.d("MainActivity", "login cancel");
				onLoginCancel("");
			}
		};
		
		@Override
		public void login() {
			Log.d(DebugTab,"login");
			Runnable DoRunnable = new Runnable(){
				@Override
				public void run() {
					Log.d("MainActivity", "login login");
					Welvaren.getInstance().activityBeforeLoginLog(mContext);
					Welvaren.getInstance().authorize(MainActivity.this, mDialogListener);
				}	
			};
			runOnUiThread(DoRunnable);
		}

		@Override
		public void charge(String serverId, float amount, String callbackInfo,
				String productName, String roleName, String rolelevel, String sku,
				boolean showMyCard) {
			Log.d(DebugTab, "charge:" +  serverId+",amount:" + amount + ",sku:" + sku + ",callbackMsg:" +  callbackInfo) ;
			this.sku = sku;
			// The Purchase captures its arguments on the calling thread; the SDK pay call itself
			// runs later on the UI thread.
			Runnable DoRunnable = new Purchase(serverId , callbackInfo , rolelevel , amount ,  productName, usemycard , sku );
        	runOnUiThread(DoRunnable);
		}
		

		/**
		 * Snapshot of one charge request; run fills a WelvarenTradeInfo from these fields and
		 * starts the SDK payment with a fresh callback listener.
		 */
		class Purchase implements Runnable
		{
			private String serverId ;
		 	private String callbackMsg;
		 	private float amount;
		 	private String productName;
		 	private String level;
		 	private Boolean showMC = false;
		 	private String sku;
		 	private String merchantId = "";
		 	private String secret = "";
		 	public Purchase(String sId , String callbackInfo , String roleLevel , float money , String productNm , Boolean ShowMC , String skuId)
		 	{
		 		serverId = sId;
		 		callbackMsg = callbackInfo;
		 		level = roleLevel;
		 		amount = money;
		 		productName = productNm;
		 		showMC = ShowMC;
		 		sku = skuId;
		 	}
		 	@Override
			public void run() {
				// The server id is set on the SDK instance before pay, as the other server-scoped
				// calls here also do.
				Welvaren.getInstance().setServerId(serverId);
				String cpOrderNum = UUID.randomUUID().toString();
			    WelvarenTradeInfo mTradeInfo = new WelvarenTradeInfo();
			    mTradeInfo.serverId = serverId;
			    mTradeInfo.callbackInfo = callbackMsg;
				mTradeInfo.roleLevel = level; 
				// Built with float-to-string concatenation: 4.99f gives "4.99" and 30f gives
				// "30.0".
				mTradeInfo.money = "" + amount;    	
				mTradeInfo.productName = productName;
				mTradeInfo.GWPublicKey = googlepublicKey;
				mTradeInfo.isShowMC =  showMC;
				mTradeInfo.sku = sku;
				mTradeInfo.merchantId = merchantId;
				mTradeInfo.secret = secret;
				Welvaren.getInstance().pay(MainActivity.this, mTradeInfo, new PurchaseCallBackListener());
			}	
		}
		/**
		 * Both outcomes are only logged; nothing is reported to the parent.
		 */
		class PurchaseCallBackListener implements SsjjPurchaseCallBackListener
		{
			@Override
			public void onPurchaseFailure() {
				Log.d("MainActivity", "purchase failure ");
			}

			@Override
			public void onPurchaseSuccess() {
				Log.d("MainActivity", "purchase success");
			}
		}	

        /**
         * Each callback shows a long toast and then forwards to mUpdateCallback. An SDK exception
         * maps to onUpdateException.
         */
        public class VersionUpdateListener implements WelvarenVersionUpdateListener {
			 
			@Override
			public void onNotNewVersion() {
			    Toast.makeText(getApplicationContext(), "没有发现新版本", Toast.LENGTH_LONG).show();
				mUpdateCallback.onNotNewVersion();
			}
			@Override
			public void onNotSDCard() {
			    Toast.makeText(getApplicationContext(), "没有检查到SD卡", Toast.LENGTH_LONG).show();
			    mUpdateCallback.onNotSDCard();
			}
			@Override
			public void onCancelForceUpdate() {
			    Toast.makeText(getApplicationContext(), "取消强制更新", Toast.LENGTH_LONG).show();
			    mUpdateCallback.onCancelForceUpdate();
			} 
	    	@Override 
	    	public void onCancelNormalUpdate() {
	    	    Toast.makeText(getApplicationContext(), "取消一般更新", Toast.LENGTH_LONG).show();
	    	    mUpdateCallback.onCancelNormalUpdate();
	    	} 
	    	@Override 
	    	public void onCheckVersionFailure() {
	    	    Toast.makeText(getApplicationContext(), "版本检查失败", Toast.LENGTH_LONG).show();
	    	    mUpdateCallback.onCheckVersionFailure();
	    	} 
	    	@Override 
	    	public void onForceUpdateLoading() {
	    	    Toast.makeText(getApplicationContext(), "强制更新中", Toast.LENGTH_LONG).show(); 
	    	    mUpdateCallback.onForceUpdateLoading();
	    	} 
	    	@Override 
	    	public void onNormalUpdateLoading() {
	    	    Toast.makeText(getApplicationContext(), "一般更新中", Toast.LENGTH_LONG).show();  
	    	    mUpdateCallback.onNormalUpdateLoading();
	    	} 
	    	@Override 
	    	public void onNetWorkError() {
	    	    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();  
	    	    mUpdateCallback.onNetWorkError();
	    	} 
	    	@Override 
	    	public void onWelvarenException(WelvarenException e) {
	    	    Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_LONG).show();
	    	    mUpdateCallback.onUpdateException();
	    	}
        }

		@Override
		public void charge(String serverId, int amount, String callbackInfo,
				String productName, boolean showMyCard) {
			// Widens the int amount to float and fills role name, role level and SKU with empty
			// strings; an amount of 6 reaches the trade info as money "6.0" with roleLevel "".
			charge(serverId, amount, callbackInfo, productName, "", "" ,"", showMyCard);
		}

		@Override
		public void gotoGameCenter() {
			
		}

		@Override
		public void updateVersion() {
			// A new listener is created on each call; every update outcome shows a toast and is
			// relayed to mUpdateCallback.
			Welvaren.getInstance().updateVersion(this, new VersionUpdateListener());
		}

		@Override
		public void switchAccount() {
			Log.d(DebugTab,"switchAccount");
			Runnable DoRunnable = new Runnable(){
				@Override
				public void run() {
					Log.d("MainActivity", "login switchAccount");
					Welvaren.getInstance().activityBeforeLoginLog(mContext);
					Welvaren.getInstance().switchUser(MainActivity.this, mDialogListener);
					Log.d(DebugTab,"clean:Welvaren.getInstance().switchUser");
				}	
			};
			runOnUiThread(DoRunnable);
		}

		@Override
		public void clean() {
			Log.d(DebugTab,"clean:");
		}

		@Override
		public void sendLoginLog(String serverId) {
			Log.d(DebugTab,"sendLoginLog:" + serverId);
		}
		@Override
		public void smallActivate() {
			
		}
		@Override
		public void activityOpenLog() {
		}
		/**
		 * Sends the SDK's create-role-page log; the SDK's own before-login log is sent inside
		 * login and switchAccount.
		 */
		@Override
		public void activityBeforeLoginLog() {
			Log.d(DebugTab,"createRolePageLog");
			Welvaren.getInstance().createRolePageLog();
		}
		@Override
		public void loginForm() {
			
		}
		@Override
		public boolean isLoginned() {
			// Reports the login state kept in Config.
			return Config.isLoginDone;
		}
		@Override
		public void createRoleLog(String createRole, String serverId) {
			Log.d(DebugTab,"createRoleLog:" + createRole + "," + "serverId:"+serverId);
			enterGameLog(serverId);
			try {
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
			}
			// 创角完成
			Welvaren.getInstance().createRoleLog(this, createRole);
		}
		
		@Override
		public void roleLevelLog(String roleLevel, String serverId) {
			Log.d(DebugTab,"roleLevelLog:" + roleLevel + "," + "serverId:"+serverId);
			// parseInt throws NumberFormatException if roleLevel is not a plain integer.
			Welvaren.getInstance().roleLevelLog(this,  Integer.parseInt(roleLevel));			
		}
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		@Override
		protected void onStart() {
			super.onStart();
			// Each lifecycle step is passed on to the SDK after the framework's own step, except
			// onPause, which notifies the SDK first.
			Welvaren.getInstance().onStart();
		}
		@Override
		protected void onStop() {
			super.onStop();
			Welvaren.getInstance().onStop();
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			
		}
		@Override
		protected void onDestroy() {
			// The plugin gets an "onDestroy" call before exitSdk tears the SDK down, and
			// super.onDestroy runs last.
			Welvaren.getInstance().invokePlugin(this, 0, "onDestroy", null);
			exitSdk();
			super.onDestroy();
		}
		
		@Override
		protected void onPause() {
			Welvaren.getInstance().onPause();
			// When the activity is finishing, exitSdk runs here, and onDestroy calls it again
			// later.
			if(isFinishing())
				exitSdk();
			super.onPause();
		}
		
		@Override
		protected void onRestart() {
			super.onRestart();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			Welvaren.getInstance().onResume();
		}

	    @Override
	    public void facebookShare(String link,String name,String caption,String pic,String desc) {
	    	PackageInfo info;
	    	  try {
	    	   info = getPackageManager().getPackageInfo(
	    	     getPackageName(),
	    	     PackageManager.GET_SIGNATURES);
	    	   Log.d("MainActivity","facebookshare");
	    	   // 输出签名的 Key Hash
	    	   for (Signature signature : info.signatures) {
	    	    MessageDigest md;
	    	    md = MessageDigest.getInstance("SHA");
	    	    md.update(signature.toByteArray());
	    	    Log.d("MainActivity",getPackageName()+" Key Hash: " + 
	    	      Base64.encodeToString(md.digest(), Base64.DEFAULT));
	    	    }
	    	   
	    	  } catch (PackageManager.NameNotFoundException e) {
	    	   e.printStackTrace();
	    	  } catch (NoSuchAlgorithmException e) {
	    	   e.printStackTrace();
	    	  }
	    	}
		@Override
		public void enterGameLog(String serverId) {
			Log.d(DebugTab,"enterGameLog");
			//玩家进入游戏
			Welvaren.getInstance().setServerId(serverId);
			Welvaren.getInstance().loginServerLog(this, serverId);
			
		}
		/**
		 * Sends the same server id and login-server log as the one-argument form.
		 */
		public void enterGameLog(String serverId , String rolename) {
			Log.d(DebugTab,"enterGameLog");
			//玩家进入游戏
			Welvaren.getInstance().setServerId(serverId);
			Welvaren.getInstance().loginServerLog(this, serverId);
			
		}
		@Override
		public void exitSdk() {
			Log.d(DebugTab,"exitSdk");
			//玩家退出游戏
			AccessToken.setCurrentAccessToken(null);
			Welvaren.getInstance().onDestroy();
		}
		@Override
		public void openWeb(String web) {
			Log.d("MainActivity", "open web url " + web);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(web);
			intent.setData(content_url);
			startActivity(intent);
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Every result goes to both the Welvaren SDK and the Facebook CallbackManager, in that
			// order.
			Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}

}
