/*
 * Tests how PayConfig reads the pay config and runs its refresh. One test logs in and waits for
 * the server's config. The others pass content() objects to parseConfig or drive
 * ConfigResponseHandler directly. PayConfig's static fields carry over between tests, so some
 * tests clear or set them first.
 */
package com.welvaren.sdk.pay.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.britefen.RunningApp;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Test;

public class PayConfigTest extends RunningApp {
	private final PayConfig config = new PayConfig();

	@Test
	public void configFetchedAfterLoginAnswersProductsAndCarriers() throws Exception {
		// Cleared so that the wait below passes only once this login's config has been parsed.
		PayConfig.getInstance().productsByChannel.clear();
		loggedIn();
		// getProducts gives null until that channel is parsed, so this polls for the fetch to
		// land.
		await("the pay config", () -> PayConfig.getInstance().getProducts("THB_Easy2Pay") != null);
		PayProduct[] thb = PayConfig.getInstance().getProducts("THB_Easy2Pay");
		assertEquals(2, thb.length);
		assertEquals("35THB——100Gems", thb[0].name);
		assertEquals("th-merchant-01", PayConfig.merchantId);
		assertEquals("th-secret-01", PayConfig.secretKey);
		assertEquals(1, PayConfig.getInstance().getProducts("12call").length);
		assertEquals(2, PayConfig.getProductsByCountry("Malaysia").size());
		assertEquals(1, PayConfig.getProductsByCountry("dcb").size());
		assertEquals(2, PayConfig.getInstance().getProducts("Telkomsel").length);
	}

	@Test
	public void aMalformedProductDropsOnlyItsOwnList() throws Exception {
		// The paypal product lacks gold_num, so only its own list is lost and the next channel
		// still parses.
		config.parseConfig(content("\"paypal\":{\"product_list\":[{\"price\":\"1\"}]},"
				+ "\"gmol_e_wallet\":{\"product_list\":[{\"price\":\"10\",\"gold_num\":\"1000\"}]}"));
		assertNull(config.getProducts("PayPal"));
		// The name is price, plat_currency, "——", gold_num and in_app_product_name: 10, USD, 1000,
		// Gems.
		assertEquals("10USD——1000Gems", config.getProducts("GMOL_E-Wallet")[0].name);
	}

	@Test
	public void statesAndMyCardOnlyEverMoveOneWayWhileGoogleWalletFollowsItsKey() throws Exception {
		// Starts true so the first parse, which has no mycard_ingame key, can be seen clearing it.
		PayConfig.myCardEnabled = true;
		config.parseConfig(content("\"paypal\":{\"product_list\":[{\"price\":\"1\",\"gold_num\":\"9\"}]},"
				+ "\"google_wallet\":{}"));
		assertEquals(View.VISIBLE, PayConfig.paypalState);
		assertFalse(PayConfig.myCardEnabled);
		assertTrue(PayConfig.googleWalletEnabled);
		// This answer has no paypal or google_wallet key. paypalState stays VISIBLE,
		// googleWalletEnabled drops, and an empty point_list leaves MyCard off.
		config.parseConfig(content("\"mycard_ingame\":{\"point_list\":[]}"));
		assertEquals(View.VISIBLE, PayConfig.paypalState);
		assertFalse(PayConfig.myCardEnabled);
		assertFalse(PayConfig.googleWalletEnabled);
	}

	@Test
	public void codapayListsAreReplacedAndCarrierOneIsDcb() throws Exception {
		config.parseConfig(content("\"codapay\":{\"sub_payment\":{\"MYR\":{\"a\":{\"name\":\"A\",\"min_money\":\"5\"},"
				+ "\"b\":{\"name\":\"B\",\"min_money\":\"5\"}}}}"));
		Object malaysia = PayConfig.getProductsByCountry("Malaysia");
		assertEquals(2, PayConfig.getProductsByCountry("Malaysia").size());
		// There is no MYR this time, so Malaysia becomes a new empty list rather than the one kept
		// above.
		config.parseConfig(content("\"codapay\":{\"sub_payment\":{\"IDR\":{\"xl\":{\"name\":\"XL\",\"min_money\":\"5\"},"
				+ "\"1\":{\"name\":\"DCB\",\"min_money\":\"5\",\"priority_channel\":{\"Indosat\":{\"product_list\":"
				+ "[{\"price\":\"10000\",\"gold_num\":\"100\"}]}}}}}}"));
		assertNotSame(malaysia, PayConfig.getProductsByCountry("Malaysia"));
		assertTrue(PayConfig.getProductsByCountry("Malaysia").isEmpty());
		// Sub-payment key "1" lands in the dcb list, so Indonesia holds only XL.
		assertEquals(1, PayConfig.getProductsByCountry("Indonesia").size());
		assertEquals(1, PayConfig.getProductsByCountry("dcb").size());
		// priceText is the carrier product's price followed by the sub-payment's currency: 10000
		// and IDR.
		assertEquals("10000IDR", config.getProducts("Indosat")[0].priceText);
		assertEquals(View.VISIBLE, PayConfig.idrDcbState);
	}

	@Test
	public void failedAnswersChangeNothingAndEndTheRefreshAfterThree() throws Exception {
		// Any request the refresh sends goes to local port 1 rather than to the SdkServer.
		SdkConfig.baseUrl = "http://127.0.0.1:1/";
		config.parseConfig(content("\"paypal\":{\"product_list\":[{\"price\":\"1\",\"gold_num\":\"9\"}]}"));
		config.startRefresh(activity);
		ConfigResponseHandler handler = new ConfigResponseHandler(config);
		// The first answer is truncated JSON and the second has content without pay_list. Both are
		// unusable, and neither changes PayPal.
		handler.onSuccess(new ResponseInfo("{\"code\":\"0\",\"content\":{\"pay_list\":{}"));
		handler.onSuccess(new ResponseInfo("{\"code\":\"0\",\"content\":{\"paypal\":{}}}"));
		assertNotNull(PayConfig.configTimer);
		// The third failed answer ends the refresh and nulls configTimer, while the PayPal list
		// parsed earlier survives.
		handler.onFailure(null, "no answer");
		assertNull(PayConfig.configTimer);
		assertEquals(1, config.getProducts("PayPal").length);
	}

	private static JSONObject content(String payList) throws Exception {
		return new JSONObject("{\"plat_currency\":\"USD\",\"in_app_product_name\":\"Gems\",\"pay_list\":{" + payList + "}}");
	}
}
