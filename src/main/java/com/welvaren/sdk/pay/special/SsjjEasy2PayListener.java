/*
 * Receives Easy2Pay callbacks and turns them into log lines, blocking alert dialogs, or a success
 * call on the caller's listener. Each reaction is posted to the payment object's handler, so
 * dialogs and the listener run on that handler's thread rather than the callback's thread. onEvent
 * logs only codes 201 to 203. onError shows a message for codes 301 to 306. onPurchaseResult logs
 * and then calls onPurchaseSuccess for every result it receives.
 */
package com.welvaren.sdk.pay.special;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.android.easy2pay.Easy2PayListener;
import com.welvaren.net.SsjjPurchaseCallBackListener;

/**
 * 回调监听类
 */
public class SsjjEasy2PayListener implements Easy2PayListener {
	
	/**
	 * Only the error dialogs in onError use this context.
	 */
	Context payContext;  //调用Easy2Pay的Activity
	SsjjPurchaseCallBackListener payListener;  //用户自定义的支付结果回调监听器
	/**
	 * Supplies the handler that every callback posts its work to.
	 */
	final SsjjThaiSsjjEasy2Pay pay;
	
	/**
	 * @param pay 发起支付的对象
	 * @param payContext 支付的上下文
	 * @param payListener 传入的支付用户自定义回调对象
	 */
	public SsjjEasy2PayListener(SsjjThaiSsjjEasy2Pay pay, Context payContext, SsjjPurchaseCallBackListener payListener)
	{
		this.pay = pay;
		this.payContext = payContext;  //调用支付的Activity
		this.payListener = payListener;  //用户自定义的支付结果回调监听器
	}
	
	@Override
	public void onEvent(final String ptxId, final String userId, final String txId, final int code, final String description) {
		// Codes 201, 202 and 203 share one logging branch. Any other code is dropped without a log
		// line.
		switch (code) {
		case 201:
		case 202:
		case 203:
			pay.handler.post(new Runnable() {
				@Override
				public void run() {
					//输出支付事件日志
					Log.w("Easy2Pay", "onEvent(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ") -- \n\n" + description);
				}
			});
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onError(final String ptxId, final String userId, final String txId, final int errCode, final String description) {
		// Codes 301 and 304 show identical text. Any code outside 301 to 306 is ignored, with
		// neither a dialog nor a log line.
		switch (errCode) {
		case 303:
			pay.handler.post(new Runnable() {
				@Override
				public void run() {
					
					// The dialog is not cancelable, so only its OK button closes it. That button
					// has a null listener and just dismisses.
					AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
			        builder.setCancelable(false);
			        builder.setMessage("Sorry! I can not detect your mobile country and network code. It may cause of you are not inserted a sim card.").setPositiveButton("OK", null).show();
					// The log line is written after show() returns, so it appears whether or not
					// the user has closed the dialog yet.
					Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
				}
			});
			break;
		
		case 302:
			pay.handler.post(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
			        builder.setCancelable(false);
			        builder.setMessage("SDK internal error (error code: "+ errCode +")!").setPositiveButton("OK", null).show();
					Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
				}
			});
			break;
		
		case 301:
			pay.handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
			        builder.setCancelable(false);
			        builder.setMessage("Price ID is invalid or your mobile network does not support!").setPositiveButton("OK", null).show();
					Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
				}
			});
			break;
		
		case 304:
			pay.handler.post(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
			        builder.setCancelable(false);
			        builder.setMessage("Price ID is invalid or your mobile network does not support!").setPositiveButton("OK", null).show();
					Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
				}
			});
			break;
		
		case 305:
			pay.handler.post(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
			        builder.setCancelable(false);
			        builder.setMessage("SNS sending fail!").setPositiveButton("OK", null).show();
					Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
				}
			});
			break;
		
		case 306:
			pay.handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(payContext);
			        builder.setCancelable(false);
			        builder.setMessage("Charging fail! Please try again later.").setPositiveButton("OK", null).show();
					Log.w("Easy2Pay", "onError(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ");\n\nError(" + errCode + ") -- " + description);
				}
			});
			break;
		
		
		default:
			break;
		}
	}
	
	/**
	 * onPurchaseResult does not check purchaseCode before calling onPurchaseSuccess.
	 */
	@Override
	public void onPurchaseResult(final String ptxId, final String userId, final String txId, final String priceId, final int purchaseCode, final String description) {
		pay.handler.post(new Runnable() {
			@Override
			public void run() {
				Log.w("Easy2Pay", "onPurchaseResult(ptxId=" + ptxId + ", userId=" + userId + ", txId=" + txId + ", priceId=" + priceId + ");\n\nPurchareCode(" + purchaseCode + ") -- " + description);
				// payListener is not checked for null, so the caller of easy2Pay must pass a
				// listener.
				payListener.onPurchaseSuccess();
			}
		});
	}
}
