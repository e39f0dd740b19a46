/*
 * Parses the server's pay-config response into product arrays for each top-up channel, stores them
 * on the owning PayConfigManager and hands all six to PayProductRegistry. A response with code "0"
 * and non-empty content sets the static currency, product-name and area fields, then reads each
 * channel key of pay_list in turn. A present key fills that channel's array and marks its state
 * VISIBLE, and an absent key gets an empty array. A transport failure, a non-zero code, empty
 * content or a JSON error outside the channel blocks falls back to useDefaultProducts.
 */
package com.welvaren.sdk.pay.billing;

import static android.view.View.VISIBLE;

import android.content.Context;

import com.welvaren.sdk.base.data.GameInfo;
import com.welvaren.sdk.pay.config.PayProduct;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PayConfigCallback extends RequestCallBack {
	final PayConfigManager owner;
	final Context context;

	PayConfigCallback(PayConfigManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onFailure(HttpException error, String message) {
		// Any transport failure falls back to the default products.
		owner.useDefaultProducts();
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		String ret = (String) responseInfo.result;
		try {
			JSONObject jo = new JSONObject(ret);
			if ("0".equals(jo.getString("code"))) {
				String content = jo.getString("content");
				if (!"".equals(content)) {
					// Reading content and pay_list with getString and parsing the text accepts
					// nested JSON sent as string values.
					JSONObject joContent = new JSONObject(content);
					JSONObject pay_list = new JSONObject(
							joContent.getString("pay_list"));
					// These statics are set before any channel block because product names
					// concatenate them. A missing key throws JSONException, which the outer catch
					// turns into the default products.
					PayConfigManager.platCurrency = joContent.getString("plat_currency");
					PayConfigManager.inAppProductName = joContent
							.getString("in_app_product_name");
					PayConfigManager.areaCode = joContent.getString("area_code");
					// 保存area_code
					GameInfo.getInstance(context).areaCode = PayConfigManager.areaCode;
					if (pay_list.has("google_wallet")) {
						try {
							JSONObject googleWalletJo = new JSONObject(
									pay_list.getString("google_wallet"));
							JSONArray googleWalletJa = googleWalletJo
									.getJSONArray("product_list");
							PayProduct[] products = new PayProduct[googleWalletJa
									.length()];
							// The array is given to the owner before it is filled. If an item
							// fails to parse, the catch leaves a partly filled array with null
							// slots, and googleWalletState is not set.
							owner.googleWalletProducts = products;
							for (int i = 0; i < googleWalletJa.length(); i++) {
								JSONObject object = googleWalletJa
										.getJSONObject(i);
								String price = object.getString("price");
								String goldNum = object.getString("gold_num");
								// With price "0.99", plat_currency "USD", gold_num "100" and
								// in_app_product_name "Gems", the name is "0.99USD——100Gems" and
								// the price label is "0.99USD".
								String productName = price
										+ PayConfigManager.platCurrency
										+ "——"
										+ goldNum
										+ PayConfigManager.inAppProductName;
								// Only this channel keeps the server's product_id; the other list
								// channels get ids built from the list index.
								products[i] = new PayProduct(
										object.getString("product_id"),
										"pay_image1.png", productName, price + PayConfigManager.platCurrency, price);
							}
							// VISIBLE is set only after every item has parsed; a failure jumps
							// past this line.
							PayConfigManager.googleWalletState = VISIBLE;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// An absent channel gets an empty array, but its static state is not reset
						// here, so VISIBLE from an earlier response stays.
						PayProduct[] products2 = new PayProduct[0];
						owner.googleWalletProducts = products2;
					}
					if (pay_list.has("mycard_ingame")) {
						try {
							JSONObject mycard_ingameJo = new JSONObject(
									pay_list.getString("mycard_ingame"));
							JSONArray point_list = mycard_ingameJo
									.getJSONArray("point_list");
							PayProduct[] products = new PayProduct[point_list
									.length()];
							owner.mycardProducts = products;
							for (int i = 0; i < point_list.length(); i++) {
								JSONObject object = point_list
										.getJSONObject(i);
								String goldNum = object.getString("gold_num");
								// Names come from the point count: point "150", gold_num "300" and
								// product name "Gems" give "… 150 Points——300Gems". The label
								// after the name is the gold count plus the product name, not a
								// price.
								String productName = "MyCard "
										+ object.getString("point")
										+ " Points"
										+ "——"
										+ goldNum
										+ PayConfigManager.inAppProductName;
								products[i] = new PayProduct(
										"mycard_pro_" + i, "pay_image1.png",
										productName, goldNum
												+ PayConfigManager.inAppProductName, goldNum);
							}
							PayConfigManager.mycardState = VISIBLE;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						PayProduct[] products = new PayProduct[0];
						owner.mycardProducts = products;
					}
					if (pay_list.has("gmol_e_wallet")) {
						try {
							JSONObject gmolEWalletJo = new JSONObject(
									pay_list.getString("gmol_e_wallet"));
							JSONArray gmolEWalletJa = gmolEWalletJo
									.getJSONArray("product_list");
							PayProduct[] products = new PayProduct[gmolEWalletJa
									.length()];
							owner.gmolEWalletProducts = products;
							for (int i = 0; i < gmolEWalletJa.length(); i++) {
								JSONObject object = gmolEWalletJa
										.getJSONObject(i);
								String price = object.getString("price");
								String goldNum = object.getString("gold_num");
								String productName = price
										+ PayConfigManager.platCurrency
										+ "——"
										+ goldNum
										+ PayConfigManager.inAppProductName;
								products[i] = new PayProduct(
										"gmol_e_wallet_" + i,
										"pay_image1.png", productName, price
												+ PayConfigManager.platCurrency, object
												.getString("price"));
							}
							PayConfigManager.gmolEWalletState = VISIBLE;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						PayProduct[] products = new PayProduct[0];
						owner.gmolEWalletProducts = products;
					}
					if (pay_list.has("easy2pay")) {
						try {
							JSONObject easy2payJo = new JSONObject(
									pay_list.getString("easy2pay"));
							JSONArray easy2payJa = easy2payJo
									.getJSONArray("product_list");
							PayProduct[] products = new PayProduct[easy2payJa
									.length()];
							owner.easy2payProducts = products;
							for (int i = 0; i < easy2payJa.length(); i++) {
								JSONObject object = easy2payJa
										.getJSONObject(i);
								String price = object.getString("price");
								String goldNum = object.getString("gold_num");
								// This channel labels prices with a fixed "MYR" instead of
								// plat_currency.
								String productName = price
										+ "MYR"
										+ "——"
										+ goldNum
										+ PayConfigManager.inAppProductName;
								products[i] = new PayProduct("easy2pay_" + i,
										"pay_image1.png", productName, price
												+ "MYR", object
												.getString("price"));
							}
							PayConfigManager.easy2payState = VISIBLE;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						PayProduct[] products = new PayProduct[0];
						owner.easy2payProducts = products;
					}
					if (pay_list.has("new_e2p")) {
						try {
							JSONObject newE2pJo = new JSONObject(
									pay_list.getString("new_e2p"));
							JSONObject productList = new JSONObject(
									newE2pJo.getString("product_list_of_currency"));
							// Only the "PHP" array inside product_list_of_currency is read. Other
							// currencies in that object are ignored, and a missing PHP key ends
							// this block in its catch.
							JSONArray newE2pJa = productList
									.getJSONArray("PHP");
							PayProduct[] products = new PayProduct[newE2pJa
									.length()];
							owner.newE2pProducts = products;
							for (int i = 0; i < newE2pJa.length(); i++) {
								JSONObject object = newE2pJa
										.getJSONObject(i);
								String price = object.getString("price");
								String goldNum = object.getString("gold_num");
								String productName = price
										+ "PHP"
										+ "——"
										+ goldNum
										+ PayConfigManager.inAppProductName;
								products[i] = new PayProduct("easy2pay_" + i,
										"pay_image1.png", productName, price
												+ "PHP", object
												.getString("price"));
							}
							PayConfigManager.newE2pState = VISIBLE;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						PayProduct[] products = new PayProduct[0];
						owner.newE2pProducts = products;
					}
					if (pay_list.has("gmol_prepaid_card")) {
						try {
							JSONObject gmolPrepaidCardJo = new JSONObject(
									pay_list.getString("gmol_prepaid_card"));
							JSONArray products = gmolPrepaidCardJo
									.getJSONArray("product_list");
							// Only the first product_list entry is used, giving a one-element
							// array. An empty list makes getJSONObject(0) throw, and the catch
							// leaves prepaidCardProducts and gmolPrepaidState as they were.
							JSONObject product = products.getJSONObject(0);
							String price = product.getString("price");
							String goldNum = product.getString("gold_num");
							String productName = price
									+ PayConfigManager.platCurrency
									+ "——"
									+ goldNum
									+ PayConfigManager.inAppProductName;
							String text = "  The currency will be converted into dollars when you top up,the game points you can get are based on " + productName + ".";
							PayProduct[] prepaidCardProducts = new PayProduct[1];
							PayProduct prepaidCard = new PayProduct(
									"  This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.",
									"pay_image1.png", productName, "Confirm", text);
							prepaidCardProducts[0] = prepaidCard;
							PayConfigManager.gmolPrepaidState = VISIBLE;
							owner.prepaidCardProducts = prepaidCardProducts;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// With the key absent, this uses the same fixed placeholder product as
						// useDefaultProducts, while the other channels keep their parsed arrays.
						PayProduct[] prepaidCardProducts = new PayProduct[1];
						PayProduct prepaidCard = new PayProduct(
								"    This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.",
								"pay_image1.png",
								"0.99USD-100Gems",
								"Confirm",
								"    The currency will be converted into dollars when you top up,the game points you can get are based on ");
						prepaidCardProducts[0] = prepaidCard;
						owner.prepaidCardProducts = prepaidCardProducts;
					}
					// All six arrays go to the registry together, including any left from an
					// earlier response when a channel block failed before assigning its array.
					PayProductRegistry.getInstance().setProducts(
							owner.googleWalletProducts,
							owner.mycardProducts,
							owner.gmolEWalletProducts,
							owner.easy2payProducts,
							owner.newE2pProducts,
							owner.prepaidCardProducts);
				} else {
					owner.useDefaultProducts();
				}
			} else {
				owner.useDefaultProducts();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			owner.useDefaultProducts();
		}
	}
}
