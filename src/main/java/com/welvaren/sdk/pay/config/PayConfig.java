/*
 * Downloads the payment configuration from the server on a timer and turns its JSON into
 * per-channel product arrays, visibility states and per-country carrier lists that other code
 * reads through static fields and the singleton's lookup methods. startRefresh schedules a
 * repeating task every ten seconds, and fetchConfig sends the config GET request and passes the
 * reply to a response handler built with this instance. parseConfig sets the currency and gold
 * units first and then runs every channel parser on the "pay_list" object. Most parsers build
 * display text from price, currency, a long dash, gold amount and gold unit. They store the
 * resulting array in productsByChannel under a channel key and flip a static state to VISIBLE.
 * Results live in static fields and the singleton's map, so they persist between refreshes unless
 * a later config overwrites them.
 */
package com.welvaren.sdk.pay.config;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;

import com.welvaren.sdk.LocalizedText;
import com.welvaren.sdk.PayConfigListener;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.info.ClientInfo;
import com.welvaren.sdk.base.model.PayChannel;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the payment configuration parsed from the server. Each channel's state field starts at
 * GONE and is set to VISIBLE only after that channel's products were built and stored. Nothing in
 * this class sets a state back to GONE, so once a channel is enabled it stays enabled across
 * refreshes.
 */
public class PayConfig {
	private static PayConfig instance;

	/**
	 * Both units are set by parseConfig from plat_currency and in_app_product_name and are
	 * appended to display texts. They stay null until a config supplies them.
	 */
	public static String currencyUnit;
	public static String goldUnit;
	public static String channelTag;
	/**
	 * 是否显示mycard支付,在拉取充值配置时会赋值.
	 */
	public static boolean myCardEnabled = true;
	/**
	 * 是否显示google wallet.
	 */
	public static boolean googleWalletEnabled = true;
	/**
	 * MYR New_Easy2Pay支付状态
	 */
	public static int myrNewEasy2PayState = GONE;
	/**
	 * THB_Easy2Pay支付状态
	 */
	public static int thbEasy2PayState = GONE;
	/**
	 * mycard ingame支付状态
	 */
	public static int myCardIngameState = GONE;
	/**
	 * gmol prepaid card支付状态
	 */
	public static int gmolPrepaidCardState = GONE;
	/**
	 * gmol E-wallet支付状态
	 */
	public static int gmolEWalletState = GONE;
	/**
	 * 该值已经不用了
	 */
	public static int unusedState = GONE;
	/**
	 * PHP_NewEasy2Pay充值状态
	 */
	public static int phpNewEasy2PayState = GONE;
	/**
	 * THB_NewEasy2Pay充值状态
	 */
	public static int thbNewEasy2PayState = GONE;
	/**
	 * 12call充值状态
	 */
	public static int call12State = GONE;
	/**
	 * molpoint充值状态
	 */
	public static int molpointState = GONE;
	/**
	 * ewallet充值状态
	 */
	public static int ewalletState = GONE;
	/**
	 * ewallet充值状态 2
	 */
	public static int ewalletStateSecond = GONE;
	/**
	 * ewallet充值状态 3
	 */
	public static int ewalletStateThird = GONE;
	/**
	 * truemoney充值状态
	 */
	public static int truemoneyState = GONE;
	/**
	 * dtachappy充值状态
	 */
	public static int dtacHappyState = GONE;
	/**
	 * currency：idr ，渠道：newEasy2pay充值状态
	 */
	public static int idrNewEasy2PayState = GONE;
	/**
	 * paypal充值状态
	 */
	public static int paypalState = GONE;
	/**
	 * codapay运营商支付状态
	 */
	public static int codapayState = GONE;
	/**
	 * 印尼dcb状态
	 */
	public static int idrDcbState = GONE;
	/**
	 * 印尼Indosat运营商状态
	 */
	public static int indosatState = GONE;
	/**
	 * 印尼Telkomsel运营商状态
	 */
	public static int telkomselState = GONE;

	/**
	 * Overwritten from the THB Easy2Pay parameters on each config that has them; empty until then.
	 */
	public static String merchantId = "";
	public static String secretKey = "";
	public static String extraString = "";
	public static String defaultVersion = "99";

	/**
	 * Per-country carrier lists of PayChannel objects. Each is null until the first config with a
	 * codapay block and is replaced by a new list on each such config.
	 */
	public static List malaysiaProducts = null;
	public static List singaporeProducts = null;
	public static List philippinesProducts = null;
	public static List indonesiaProducts = null;
	public static List thailandProducts = null;
	public static List myanmarProducts = null;
	public static List dcbProducts = null;

	/**
	 * key  Pay value Product list
	 */
	public Map productsByChannel = new HashMap();

	/**
	 * Static, so the single refresh timer is shared by all callers; startRefresh creates it and
	 * stopRefresh clears it.
	 */
	static Timer configTimer = null;
	static int retryCount = 3;
	Context context;

	PayConfigListener listener = new PayConfigListenerImpl(this);

	/**
	 * Creates the single instance lazily on the first call. The second null check, made under the
	 * class lock, keeps two racing first calls from both constructing an instance.
	 */
	public static PayConfig getInstance() {
		if (instance == null) {
			synchronized (PayConfig.class) {
				if (instance == null) {
					instance = new PayConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * 判断是否支持THB Easy2Pay充值
	 * 
	 * @param payList
	 * @throws JSONException
	 */
	final void parseEasy2Pay(JSONObject payList) throws JSONException {
		// Accepts the easy2pay block only when product lists, parameters and supported currencies
		// are all present. Only THB is read from it, and a missing block leaves every THB Easy2Pay
		// value as it was.
		if (payList.has("easy2pay")) {
			// Reading the field as a string and re-parsing it accepts the value whether it arrives
			// as a nested object or as JSON text. A malformed value throws JSONException out of
			// this method, and parseConfig swallows it.
			JSONObject easy2pay_obj = new JSONObject(payList.getString("easy2pay"));
			if (easy2pay_obj.has("product_list_of_currency")
							&& easy2pay_obj.has("e2p_parameter")
							&& easy2pay_obj.has("supported_currency_code")) {
				JSONObject product_list_of_currency_obj = new JSONObject(
								easy2pay_obj.getString("product_list_of_currency"));
				JSONObject e2p_parameter_obj = new JSONObject(
								easy2pay_obj.getString("e2p_parameter"));
				JSONArray supported_currency_code_array = easy2pay_obj
								.getJSONArray("supported_currency_code");
				// 判断是否支持THB充值
				if (containsCurrency(supported_currency_code_array, "THB")
								&& e2p_parameter_obj.has("THB")
								&& product_list_of_currency_obj.has("THB")) {
					// Any exception in here, such as a product missing price or gold_num, drops
					// the whole THB channel: nothing is stored and the state is left unchanged.
					try {
						JSONObject thb_e2p_parameter = e2p_parameter_obj
										.getJSONObject("THB");
						// The merchant id and secret key are written before the products are
						// parsed, so they keep the new values even when a later product entry
						// fails.
						merchantId = thb_e2p_parameter.getString("merchant_id");
						secretKey = thb_e2p_parameter.getString("secret_key");
						JSONArray products_json_array = product_list_of_currency_obj
										.getJSONArray("THB");
						PayProduct[] productList = new PayProduct[products_json_array
										.length()];
						for (int i = 0; i < products_json_array.length(); i++) {
							JSONObject temp_json = products_json_array
											.getJSONObject(i);
							String price = temp_json
											.getString("price");
							// Example: price "100" and gold_num "500" with goldUnit "G" give
							// "100THB——500G". The second constructor argument is then "100THB" and
							// the third is the bare price "100".
							String showPrice = price + "THB" + "——"
											+ temp_json.getString("gold_num")
											+ goldUnit;
							PayProduct product = new PayProduct(showPrice,
											price + "THB",
											temp_json.getString("price"));
							productList[i] = product;
						}
						// put replaces any array stored by an earlier refresh under the same key.
						// Keys are never removed, so a channel absent from a later config keeps
						// its old products.
						productsByChannel.put("THB_Easy2Pay",
										productList);
						thbEasy2PayState = VISIBLE;
					} catch (Exception ex) {
					}
				}

			}
		}
	}

	/**
	 * 判断是否支持gmol e-wallet充值
	 * 
	 * @param payList
	 */
	final void parseGmolEWallet(JSONObject payList) {
		try {
			// A missing key is not an error here. The block must hold product_list, and a failure
			// on any entry is swallowed, leaving no new array and the state unchanged.
			if (payList.has("gmol_e_wallet")) {
				JSONObject category = new JSONObject(
								payList.getString("gmol_e_wallet"));

				JSONArray products_json_array = category
								.getJSONArray("product_list");

				PayProduct[] productList = new PayProduct[products_json_array
								.length()];
				for (int i = 0; i < products_json_array.length(); i++) {
					JSONObject temp_json = products_json_array
									.getJSONObject(i);
					String price = temp_json.getString("price");
					// Unlike the Easy2Pay parsers, the currency text here comes from the
					// plat_currency value. If it was never supplied, Java string concatenation
					// inserts the text "null".
					String showPrice = price + currencyUnit
									+ "——"
									+ temp_json.getString("gold_num")
									+ goldUnit;
					PayProduct product = new PayProduct(showPrice, price
									+ currencyUnit,
									temp_json.getString("price"));
					productList[i] = product;
				}
				productsByChannel.put("GMOL_E-Wallet",
								productList);
				gmolEWalletState = VISIBLE;
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * 判断是否支持gmol prepaid card充值
	 * 
	 * @param payList
	 */
	final void parseGmolPrepaidCard(JSONObject payList) {
		try {
			if (payList.has("gmol_prepaid_card")) {
				JSONObject category = new JSONObject(
								payList.getString("gmol_prepaid_card"));
				// An empty product_list makes getJSONObject(0) throw. The catch absorbs it, so
				// nothing is stored and the state stays unchanged.
				JSONArray products_json_array = category
								.getJSONArray("product_list");

				// 暂时只处理有一个product的
				JSONObject temp_json = products_json_array.getJSONObject(0);
				String price = temp_json.getString("price");
				String showPrice = price
								+ currencyUnit
								+ "——"
								+ temp_json.getString("gold_num")
								+ goldUnit;
				PayProduct[] productList = new PayProduct[1];
				// Here the second argument is the localized label looked up for the 充值 key, and
				// the third is the full display text rather than the bare price, unlike the other
				// channels.
				PayProduct product = new PayProduct(showPrice,
								LocalizedText.get("充值"), showPrice);
				productList[0] = product;
				productsByChannel.put(
								"GMOL_Prepaid-Card",
								productList);
				gmolPrepaidCardState = VISIBLE;
			}
		} catch (Exception ex) {

		}
	}

	private boolean containsCurrency(JSONArray supported_currency_code_array,
					String currency) {
		// Uses an exact, case-sensitive comparison over every entry; the loop does not stop at the
		// first match, and an empty array yields false.
		boolean result = false;
		for (int j = 0; j < supported_currency_code_array.length(); j++) {
			// An entry that cannot be read as a string is skipped instead of ending the scan.
			try {
				String currency_tmp = supported_currency_code_array
								.getString(j);
				if (currency.equals(currency_tmp)) {
					result = true;
				}
			} catch (JSONException e) {
			}
		}

		return result;
	}

	/**
	 * 是否支持Ingame充值
	 * 
	 * @param payList
	 */
	final void parseMycardIngame(JSONObject payList) {
		try {
			// When the mycard_ingame block is absent, myCardEnabled is turned off. This class
			// never sets it back to true, so after one config without the block it stays false
			// even if later configs include it.
			if (payList.has("mycard_ingame")) {
				JSONArray pointJSONArray = new JSONObject(payList
								.getString("mycard_ingame"))
								.getJSONArray("point_list");

				PayProduct[] productList = new PayProduct[pointJSONArray
								.length()];
				for (int i = 0; i < pointJSONArray.length(); i++) {
					JSONObject temp_json = pointJSONArray.getJSONObject(i);
					// Point "50" and gold_num "300" give "MyCard 50 Points——300G". The second
					// argument is "300G" and the third the bare "300", so this channel passes gold
					// amounts where other channels pass prices.
					String showPrice = "MyCard "
									+ temp_json.getString("point")
									+ " Points" + "——"
									+ temp_json.getString("gold_num")
									+ goldUnit;
					PayProduct product = new PayProduct(showPrice,
									temp_json.getString("gold_num")
													+ goldUnit, temp_json
									.getString("gold_num"));
					productList[i] = product;
				}
				productsByChannel.put("MyCard_Ingame",
								productList);
				myCardIngameState = VISIBLE;
			}

			else {
				myCardEnabled = false;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 是否支持泰国各渠道的充值方式
	 * @param category
	 */
	private void parseSubPaymentProducts(JSONObject category) {
		// All five sub-channels share one try block. An exception in an earlier one, for example a
		// bad 12call entry, skips every sub-channel checked after it but keeps whatever was
		// already stored.
		try {
			// Reads the nested object with getJSONObject, so product_list_of_sub_payment must be a
			// real JSON object here, not the JSON text accepted by the re-parsing elsewhere.
			if (category.has("product_list_of_sub_payment")) {
				JSONObject product_list_of_sub_payment_obj = category
								.getJSONObject("product_list_of_sub_payment");
				// Every sub-channel is priced in THB, regardless of which currencies the enclosing
				// block lists as supported.
				if (product_list_of_sub_payment_obj.has("12call")) {
					JSONArray products_json_array = product_list_of_sub_payment_obj
									.getJSONArray("12call");
					PayProduct[] productList = new PayProduct[products_json_array
									.length()];
					for (int i = 0; i < products_json_array.length(); i++) {
						JSONObject temp_json = products_json_array
										.getJSONObject(i);
						String price = temp_json.getString("price");
						String showPrice = price + "THB" + "——"
										+ temp_json.getString("gold_num")
										+ goldUnit;
						PayProduct product = new PayProduct(showPrice,
										price + "THB",
										temp_json.getString("price"));
						productList[i] = product;
					}
					// The state is set only after the loop completes, so a failing entry leaves it
					// unchanged.
					call12State = VISIBLE;
					productsByChannel.put("12call",
									productList);
				}
				if (product_list_of_sub_payment_obj.has("molpoint")) {
					JSONArray products_json_array = product_list_of_sub_payment_obj
									.getJSONArray("molpoint");
					PayProduct[] productList = new PayProduct[products_json_array
									.length()];
					for (int i = 0; i < products_json_array.length(); i++) {
						JSONObject temp_json = products_json_array
										.getJSONObject(i);
						String price = temp_json.getString("price");
						String showPrice = price + "THB" + "——"
										+ temp_json.getString("gold_num")
										+ goldUnit;
						PayProduct product = new PayProduct(showPrice,
										price + "THB",
										temp_json.getString("price"));
						productList[i] = product;
					}
					molpointState = VISIBLE;
					productsByChannel.put("molpoint",
									productList);
				}
				if (product_list_of_sub_payment_obj.has("truemoney")) {
					JSONArray products_json_array = product_list_of_sub_payment_obj
									.getJSONArray("truemoney");
					PayProduct[] productList = new PayProduct[products_json_array
									.length()];
					for (int i = 0; i < products_json_array.length(); i++) {
						JSONObject temp_json = products_json_array
										.getJSONObject(i);
						String price = temp_json.getString("price");
						String showPrice = price + "THB" + "——"
										+ temp_json.getString("gold_num")
										+ goldUnit;
						PayProduct product = new PayProduct(showPrice,
										price + "THB",
										temp_json.getString("price"));
						productList[i] = product;
					}
					truemoneyState = VISIBLE;
					productsByChannel.put("truemoney",
									productList);
				}
				if (product_list_of_sub_payment_obj.has("dtachappy")) {
					JSONArray products_json_array = product_list_of_sub_payment_obj
									.getJSONArray("dtachappy");
					PayProduct[] productList = new PayProduct[products_json_array
									.length()];
					for (int i = 0; i < products_json_array.length(); i++) {
						JSONObject temp_json = products_json_array
										.getJSONObject(i);
						String price = temp_json.getString("price");
						String showPrice = price + "THB" + "——"
										+ temp_json.getString("gold_num")
										+ goldUnit;
						PayProduct product = new PayProduct(showPrice,
										price + "THB",
										temp_json.getString("price"));
						productList[i] = product;
					}
					dtacHappyState = VISIBLE;
					productsByChannel.put("dtachappy",
									productList);
				}
				if (product_list_of_sub_payment_obj.has("ewallet")) {
					JSONArray products_json_array = product_list_of_sub_payment_obj
									.getJSONArray("ewallet");
					PayProduct[] productList = new PayProduct[products_json_array
									.length()];
					for (int i = 0; i < products_json_array.length(); i++) {
						JSONObject temp_json = products_json_array
										.getJSONObject(i);
						String price = temp_json.getString("price");
						String showPrice = price + "THB" + "——"
										+ temp_json.getString("gold_num")
										+ goldUnit;
						PayProduct product = new PayProduct(showPrice,
										price + "THB",
										temp_json.getString("price"));
						productList[i] = product;
					}
					// One ewallet product array drives three separate state flags.
					ewalletState = VISIBLE;
					ewalletStateSecond = VISIBLE;
					ewalletStateThird = VISIBLE;
					productsByChannel.put("ewallet",
									productList);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 判断是否支持NewEasy2Pay及其子支付方式.
	 * 
	 * @param payList
	 * @throws JSONException
	 */
	final void parseNewEasy2Pay(JSONObject payList) throws JSONException {

		// Only a failure while parsing new_e2p itself, its product_list_of_currency or its
		// supported_currency_code escapes as JSONException. Each currency below has its own try,
		// so a bad PHP list does not stop THB, IDR or MYR.
		if (payList.has("new_e2p")) {
			JSONObject easy2pay_obj = new JSONObject(
							payList.getString("new_e2p"));
			if (easy2pay_obj.has("product_list_of_currency")
							&& easy2pay_obj.has("supported_currency_code")) {
				JSONObject product_list_of_currency_obj = new JSONObject(
								easy2pay_obj.getString("product_list_of_currency"));

				JSONArray supported_currency_code_array = easy2pay_obj
								.getJSONArray("supported_currency_code");
				// A currency is taken only when it is both listed as supported and has a product
				// array. PHP, THB, IDR and MYR are each checked independently, and each success
				// stores its array under its currency-prefixed key and sets the matching state.
				if (containsCurrency(supported_currency_code_array, "PHP")
								&& product_list_of_currency_obj.has("PHP")) {
					try {
						JSONArray products_json_array = product_list_of_currency_obj
										.getJSONArray("PHP");
						PayProduct[] productList = new PayProduct[products_json_array
										.length()];
						for (int i = 0; i < products_json_array.length(); i++) {
							JSONObject temp_json = products_json_array
											.getJSONObject(i);
							String price = temp_json
											.getString("price");
							String showPrice = price + "PHP" + "——"
											+ temp_json.getString("gold_num")
											+ goldUnit;
							PayProduct product = new PayProduct(showPrice,
											price + "PHP",
											temp_json.getString("price"));
							productList[i] = product;
						}
						productsByChannel.put("PHP_NewEasy2Pay",
										productList);
						phpNewEasy2PayState = VISIBLE;
					} catch (Exception ex) {
					}

				}
				if (containsCurrency(supported_currency_code_array, "THB")
								&& product_list_of_currency_obj.has("THB")) {
					try {
						JSONArray products_json_array = product_list_of_currency_obj
										.getJSONArray("THB");
						PayProduct[] productList = new PayProduct[products_json_array
										.length()];
						for (int i = 0; i < products_json_array.length(); i++) {
							JSONObject temp_json = products_json_array
											.getJSONObject(i);
							String price = temp_json
											.getString("price");
							String showPrice = price + "THB" + "——"
											+ temp_json.getString("gold_num")
											+ goldUnit;
							PayProduct product = new PayProduct(showPrice,
											price + "THB",
											temp_json.getString("price"));
							productList[i] = product;
						}
						productsByChannel.put("THB_NewEasy2Pay",
										productList);
						thbNewEasy2PayState = VISIBLE;
					} catch (Exception ex) {
					}

				}
				if (containsCurrency(supported_currency_code_array, "IDR")
								&& product_list_of_currency_obj.has("IDR")) {
					try {
						JSONArray products_json_array = product_list_of_currency_obj
										.getJSONArray("IDR");
						PayProduct[] productList = new PayProduct[products_json_array
										.length()];
						for (int i = 0; i < products_json_array.length(); i++) {
							JSONObject temp_json = products_json_array
											.getJSONObject(i);
							String price = temp_json
											.getString("price");
							String showPrice = price + "IDR" + "——"
											+ temp_json.getString("gold_num")
											+ goldUnit;
							PayProduct product = new PayProduct(showPrice,
											price + "IDR",
											temp_json.getString("price"));
							productList[i] = product;
						}
						productsByChannel.put("IDR_NewEasy2Pay",
										productList);
						idrNewEasy2PayState = VISIBLE;
					} catch (Exception ex) {

					}

				}
				if (containsCurrency(supported_currency_code_array, "MYR")
								&& product_list_of_currency_obj.has("MYR")) {
					try {
						JSONArray products_json_array = product_list_of_currency_obj
										.getJSONArray("MYR");
						PayProduct[] productList = new PayProduct[products_json_array
										.length()];
						for (int i = 0; i < products_json_array.length(); i++) {
							JSONObject temp_json = products_json_array
											.getJSONObject(i);
							String price = temp_json
											.getString("price");
							String showPrice = price + "MYR" + "——"
											+ temp_json.getString("gold_num")
											+ goldUnit;
							PayProduct product = new PayProduct(showPrice,
											price + "MYR",
											temp_json.getString("price"));
							productList[i] = product;
						}
						productsByChannel.put("MYR_NewEasy2Pay",
										productList);
						myrNewEasy2PayState = VISIBLE;
					} catch (Exception ex) {

					}

				}
			}
			// Sub-payments are parsed whenever new_e2p exists, even if none of the currency keys
			// are present. They are skipped if the parsing above threw first.
			parseSubPaymentProducts(easy2pay_obj);
		}

	}

	final void parsePaypal(JSONObject payList) {

		// Follows the same shape as the e-wallet parser: product_list is required, prices get the
		// plat_currency unit, and any failure leaves the PayPal entry and state unchanged.
		try {
			if (payList.has("paypal")) {
				JSONObject paypal_obj = new JSONObject(payList.getString("paypal"));
				JSONArray product_list_obj = paypal_obj.getJSONArray("product_list");

				PayProduct[] productList =new PayProduct[product_list_obj.length()];
				for (int i = 0; i < product_list_obj.length(); i++) {
					JSONObject temp_json =product_list_obj.getJSONObject(i);
					String price = temp_json.getString("price");
					String showPrice = price
							+ currencyUnit
							+ "——"
							+ temp_json.getString("gold_num")
							+ goldUnit;
					PayProduct product = new PayProduct(showPrice, price + currencyUnit, temp_json.getString("price"));
					productList[i] = product;
				}
				productsByChannel.put(
						"PayPal", productList);
				paypalState = VISIBLE;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 是否支持运营商渠道codapay
	 * @param payList
	 */
	private void parseCodapay(JSONObject payList) {
		try {
			// The lists are emptied as soon as a codapay block is seen, before any parsing, so a
			// refresh never appends to old entries. If the block is absent, the lists keep their
			// previous contents.
			if (payList.has("codapay")) {
				malaysiaProducts = new ArrayList();
				singaporeProducts = new ArrayList();
				philippinesProducts = new ArrayList();
				indonesiaProducts = new ArrayList();
				thailandProducts = new ArrayList();
				myanmarProducts = new ArrayList();
				dcbProducts = new ArrayList();
				JSONObject codapay_obj = new JSONObject(payList.getString("codapay"));
				// codapayState becomes VISIBLE only after every currency group parsed without an
				// exception; a failure midway leaves the lists partly filled.
				if (codapay_obj.has("sub_payment")) {
					JSONObject sub_payment_obj = codapay_obj.getJSONObject("sub_payment");
					// 马币结算的运营商
					if (sub_payment_obj.has("MYR")) {
						JSONObject MYR_obj = sub_payment_obj.getJSONObject("MYR");
						// Each key of a currency object is a channel code whose value must hold
						// name and min_money. Every such code becomes one PayChannel tagged with
						// that currency.
						Iterator channelCodes = MYR_obj.keys();
						while (channelCodes.hasNext()) {
							String channelCode = channelCodes.next().toString();
							if (channelCode != null && !"".equals(channelCode)) {
								JSONObject channel_code_obj = MYR_obj.getJSONObject(channelCode);
								PayChannel payChannel = new PayChannel();
								payChannel.setCode(channelCode);
								payChannel.setName(channel_code_obj.getString("name"));
								payChannel.setMinMoney(channel_code_obj.getString("min_money"));
								payChannel.setCurrency("MYR");
								malaysiaProducts.add(payChannel);
							}
						}
					}
					// 印尼结算的运营商
					if (sub_payment_obj.has("IDR")) {
						JSONObject IDR_obj = sub_payment_obj.getJSONObject("IDR");
						Iterator channelCodes = IDR_obj.keys();
						while (channelCodes.hasNext()) {
							String channelCode = channelCodes.next().toString();
							if (channelCode != null && !"".equals(channelCode)) {
								// Within IDR, the code "1" is split out: it goes to dcbProducts
								// and may carry priority_channel product arrays for Indosat and
								// Telkomsel. Every other IDR code goes to indonesiaProducts.
								if ("1".equals(channelCode)) {
									JSONObject channel_code_obj = IDR_obj.getJSONObject(channelCode);
									PayChannel payChannel = new PayChannel();
									payChannel.setCode(channelCode);
									payChannel.setName(channel_code_obj.getString("name"));
									payChannel.setMinMoney(channel_code_obj.getString("min_money"));
									payChannel.setCurrency("IDR");
									// The dcb state is set before the optional priority channels
									// are read, so it stays VISIBLE even if their product lists
									// fail.
									idrDcbState = VISIBLE;
									dcbProducts.add(payChannel);
									if (channel_code_obj.has("priority_channel")) {
										JSONObject priority_channel_obj = channel_code_obj.getJSONObject("priority_channel");
										if (priority_channel_obj.has("Indosat")) {
											// Carrier products go into productsByChannel rather
											// than a country list, so they are read through
											// getProducts. For example, price "5000" and gold_num
											// "50" give "5000IDR——50G".
											JSONArray product_list_array = priority_channel_obj.getJSONObject("Indosat").getJSONArray("product_list");
											PayProduct[] product_list = new PayProduct[product_list_array.length()];
											for (int i = 0; i < product_list_array.length(); i++) {
												JSONObject temp_json = product_list_array.getJSONObject(i);
												String price = temp_json.getString("price");
												String showPrice = price + "IDR" + "——"
																+ temp_json.getString("gold_num")
																+ goldUnit;
												PayProduct product = new PayProduct(showPrice,
																price + "IDR",
																temp_json.getString("price"));
												product_list[i] = product;
											}
											productsByChannel.put("Indosat", product_list);
											indosatState = VISIBLE;
										}
										if (priority_channel_obj.has("Telkomsel")) {
											JSONArray product_list_array = priority_channel_obj.getJSONObject("Telkomsel").getJSONArray("product_list");
											PayProduct[] product_list = new PayProduct[product_list_array.length()];
											for (int i = 0; i < product_list_array.length(); i++) {
												JSONObject temp_json = product_list_array.getJSONObject(i);
												String price = temp_json.getString("price");
												String showPrice = price + "IDR" + "——"
																+ temp_json.getString("gold_num")
																+ goldUnit;
												PayProduct product = new PayProduct(showPrice,
																price + "IDR",
																temp_json.getString("price"));
												product_list[i] = product;
											}
											productsByChannel.put("Telkomsel", product_list);
											telkomselState = VISIBLE;
										}
									}
								} else {
									JSONObject channel_code_obj = IDR_obj.getJSONObject(channelCode);
									PayChannel payChannel = new PayChannel();
									payChannel.setCode(channelCode);
									payChannel.setName(channel_code_obj.getString("name"));
									payChannel.setMinMoney(channel_code_obj.getString("min_money"));
									payChannel.setCurrency("IDR");
									indonesiaProducts.add(payChannel);
								}

							}
						}
					}
					// 菲律宾运营商
					if (sub_payment_obj.has("PHP")) {
						JSONObject PHP_obj = sub_payment_obj.getJSONObject("PHP");
						Iterator channelCodes = PHP_obj.keys();
						while (channelCodes.hasNext()) {
							String channelCode = channelCodes.next().toString();
							if (channelCode != null && !"".equals(channelCode)) {
								JSONObject channel_code_obj = PHP_obj.getJSONObject(channelCode);
								PayChannel payChannel = new PayChannel();
								payChannel.setCode(channelCode);
								payChannel.setName(channel_code_obj.getString("name"));
								payChannel.setMinMoney(channel_code_obj.getString("min_money"));
								payChannel.setCurrency("PHP");
								philippinesProducts.add(payChannel);
							}
						}
					}
					// 新加坡运营商
					if (sub_payment_obj.has("SGD")) {
						JSONObject SGD_obj = sub_payment_obj.getJSONObject("SGD");
						Iterator channelCodes = SGD_obj.keys();
						while (channelCodes.hasNext()) {
							String channelCode = channelCodes.next().toString();
							if (channelCode != null && !"".equals(channelCode)) {
								JSONObject channel_code_obj = SGD_obj.getJSONObject(channelCode);
								PayChannel payChannel = new PayChannel();
								payChannel.setCode(channelCode);
								payChannel.setName(channel_code_obj.getString("name"));
								payChannel.setMinMoney(channel_code_obj.getString("min_money"));
								payChannel.setCurrency("SGD");
								singaporeProducts.add(payChannel);

							}
						}
					}
					// 泰国运营商
					if (sub_payment_obj.has("THB")) {
						JSONObject THB_obj = sub_payment_obj.getJSONObject("THB");
						Iterator channelCodes = THB_obj.keys();
						while (channelCodes.hasNext()) {
							String channelCode = channelCodes.next().toString();
							if (channelCode != null && !"".equals(channelCode)) {
								JSONObject channel_code_obj = THB_obj.getJSONObject(channelCode);
								PayChannel payChannel = new PayChannel();
								payChannel.setCode(channelCode);
								payChannel.setName(channel_code_obj.getString("name"));
								payChannel.setMinMoney(channel_code_obj.getString("min_money"));
								payChannel.setCurrency("THB");
								thailandProducts.add(payChannel);
							}
						}
					}
					// 缅甸运营商
					if (sub_payment_obj.has("MMR")) {
						// MMR groups fill myanmarProducts, which is the list returned for
						// "Myanmar".
						JSONObject MMR_obj = sub_payment_obj.getJSONObject("MMR");
						Iterator channelCodes = MMR_obj.keys();
						while (channelCodes.hasNext()) {
							String channelCode = channelCodes.next().toString();
							if (channelCode != null && !"".equals(channelCode)) {
								JSONObject channel_code_obj = MMR_obj.getJSONObject(channelCode);
								PayChannel payChannel = new PayChannel();
								payChannel.setCode(channelCode);
								payChannel.setName(channel_code_obj.getString("name"));
								payChannel.setMinMoney(channel_code_obj.getString("min_money"));
								payChannel.setCurrency("MMR");
								myanmarProducts.add(payChannel);
							}
						}
					}
					codapayState = VISIBLE;
				}
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Runs every parse method on the content of the server's pay config: its "pay_list" holds the
	 * channels, "plat_currency" and "in_app_product_name" the currency and gold units. Content
	 * without a "pay_list" changes nothing.
	 */
	final void parseConfig(JSONObject content) throws JSONException {
		JSONObject payList = content.getJSONObject("pay_list");
		// The units are assigned before any parser runs because the display strings concatenate
		// them. optString keeps the previous value when a key is absent.
		currencyUnit = content.optString("plat_currency", currencyUnit);
		goldUnit = content.optString("in_app_product_name", goldUnit);
		// Only these two parsers declare JSONException, and each call has its own try, so a
		// failure in one still lets all later parsers run. The remaining parsers catch their own
		// exceptions or throw none.
		try {
			parseEasy2Pay(payList);
		} catch (JSONException ex) {
		}
		try {
			parseNewEasy2Pay(payList);
		} catch (JSONException ex) {
		}
		parseGmolEWallet(payList);
		parseGmolPrepaidCard(payList);
		parseMycardIngame(payList);
		parsePaypal(payList);
		parseCodapay(payList);
		// Runs last and sets the Google Wallet flag purely from whether the key is present in this
		// config.
		parseGoogleWallet(payList);
	}

	/**
	 * Stops the refresh timer, if one runs.
	 */
	public void stopRefresh() {
		// Clearing the static reference lets later startRefresh and stopRefresh calls see that no
		// timer is running.
		if (configTimer != null) {
			configTimer.cancel();
			configTimer = null;
		}
	}

	/**
	 * 取消已有的定时器，然后每10秒定时拉取充值配置(支持的充值方式、充值的额度等等)
	 * @param context
	 */
	public void startRefresh(Context context) {
		// The context is kept on the singleton and is also handed to the scheduled task.
		this.context = context;
		try {
			// Cancelling first keeps at most one timer alive when startRefresh is called
			// repeatedly. The timer is static, so this holds across all callers.
			if (configTimer != null) {
				configTimer.cancel();
				configTimer = null;
			}

			// retryCount is reset to 3 on every start.
			retryCount = 3;
			// A delay of 0 and a period of 10000 ms run the task at once and then every ten
			// seconds, until stopRefresh or the next startRefresh cancels it.
			configTimer = new Timer();
			configTimer.schedule(new RefreshTask(this, context), 0L,
							10000L);
		} catch (Exception ex) {
			// If creating or scheduling the timer throws, the config is fetched once directly,
			// with no repetition.
			fetchConfig(context);
		}
	}

	/**
	 * 从服务器拉取可用的计费点配置
	 * 其实上就是拉取支持的充值方式、额度等等信息
	 */
	public void fetchConfig(Context context) {

		// The base URL is joined without a separator, so it must already end with one for the path
		// to be correct.
		String url = SdkConfig.baseUrl + "pay/util/config";

		RequestParams params = new RequestParams();
		// Client info is created on first use and then appended to the request parameters,
		// followed by the token, the version code and the cookie header.
		if (LoginManager.clientInfo == null) {
			LoginManager.clientInfo = ClientInfo.getInstance(context);
		}
		LoginManager.clientInfo.appendParams(params);

		params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
		params.addQueryStringParameter("version_code", ClientInfo.getInstance(context).versionCode);

		params.addHeader("Cookie", LoginManager.getInstance().getCookie(context));

		HttpUtils http = new HttpUtils(10000);

		// The reply is not returned from here; it goes to a response handler built with this
		// instance.
		http.send(HttpMethod.GET, url, params,
						new ConfigResponseHandler(this));
	}

	/**
	 * 获取某个支付方式可用的费点配置
	 * 传入的pay只能是类似"THB_Easy2Pay"这种格式
	 * @param pay
	 */
	public PayProduct[] getProducts(String pay) {
		// Returns null both before any array is stored and when the key is absent. Stored keys are
		// THB_Easy2Pay, GMOL_E-Wallet, GMOL_Prepaid-Card, MyCard_Ingame, PHP_NewEasy2Pay,
		// THB_NewEasy2Pay, IDR_NewEasy2Pay, MYR_NewEasy2Pay, 12call, molpoint, truemoney,
		// dtachappy, ewallet, PayPal, Indosat and Telkomsel. Every stored value is a PayProduct
		// array, so the cast holds.
		if (productsByChannel.isEmpty()) {
			return null;
		} else {
			return (PayProduct[]) productsByChannel.get(pay);
		}
	}

	/**
	 * Maps a case-sensitive country name, or "dcb", to the list filled by parseCodapay. Any other
	 * name, or any name before the first codapay config, yields null. The live list is returned,
	 * and a refresh replaces the static field with a new list, so a caller holding the old
	 * reference keeps the old entries.
	 */
	public static List getProductsByCountry(String country) {
		if ("Malaysia".equals(country)) {
			return malaysiaProducts;
		} else if ("Philippines".equals(country)) {
			return philippinesProducts;
		} else if ("Singapore".equals(country)) {
			return singaporeProducts;
		} else if ("Indonesia".equals(country)) {
			return indonesiaProducts;
		} else if ("Thailand".equals(country)) {
			return thailandProducts;
		} else if ("Myanmar".equals(country)) {
			return myanmarProducts;
		} else if ("dcb".equals(country)) {
			return dcbProducts;
		} else
			return null;
	}

	/**
	 * Unlike myCardEnabled, this flag follows each config both ways: a present key sets it true
	 * and an absent key sets it false.
	 */
	private void parseGoogleWallet(JSONObject payList) {

		if (payList.has("google_wallet")) {
			googleWalletEnabled = true;
		} else {
			googleWalletEnabled = false;
		}
	}
}
