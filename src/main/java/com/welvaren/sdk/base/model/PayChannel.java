package com.welvaren.sdk.base.model;

/**
 * A carrier that codapay can charge, in one currency.
 */
public class PayChannel {
	private String code;
	private String name;
	private String minMoney;
	private String currency;

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMinMoney(String minMoney) {
		this.minMoney = minMoney;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
