/*
 * Three login outcomes, each delivered with a single string of parameters.
 */
package com.britefen.utils;

public interface ILoginCallback {
	void onLoginCancel(String params);
	void onLoginFail(String params);	
	void onLoginDone(String params);
}
