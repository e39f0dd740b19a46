/*
 * Plain data the game fills for Welvaren.pay. Every string starts as "" rather than null, and
 * isShowMC, false by default, decides whether a pay-channel choice is shown.
 */
package com.welvaren.net;

/**
 * One charge as the game describes it.
 */
public class WelvarenTradeInfo {
	public String serverId = "";
	public String callbackInfo = "";
	public String roleLevel = "";
	public String money = "";
	public String productName = "";
	public String GWPublicKey = "";
	public boolean isShowMC;
	public String sku = "";
	public String merchantId = "";
	public String secret = "";
}
