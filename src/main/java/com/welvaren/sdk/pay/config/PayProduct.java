package com.welvaren.sdk.pay.config;

/**
 * One product of a pay channel: what the player sees, its price text and its price.
 */
public class PayProduct {
	public final String productId;
	public final String image;
	public final String name;
	public final String priceText;
	public final String price;

	/** A product as PayConfig parses it: no product id or image of its own. */
	public PayProduct(String name, String priceText, String price) {
		this("", "", name, priceText, price);
	}

	public PayProduct(String productId, String image, String name, String priceText, String price) {
		this.productId = productId;
		this.image = image;
		this.name = name;
		this.priceText = priceText;
		this.price = price;
	}
}
