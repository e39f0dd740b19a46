/*
 * Tests charging from a logged-in player: a paid Google Play purchase, an unpaid one, one without
 * the Play Store and a repeat made at once. It also tests the Other payment paths chosen by
 * thbEasy2PayState. Each test charges through the activity, picks a channel by pressing a view,
 * then checks the started intent, the log and the server's new records.
 */
package com.britefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.britefen.host.UnityHost.installPlayStore;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.britefen.host.Screen;
import com.welvaren.billing.util.BillingHelper;
import com.welvaren.billing.util.PlayStore;
import com.welvaren.net.Welvaren;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.pay.config.PayConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ChargeTest extends RunningApp {
	@Before
	public void loggedInAfterAnyEarlierPurchase() throws Exception {
		loggedIn();
		// The player backed out of any earlier purchase, so this one is no rapid repeat.
		Welvaren.getInstance().doOnActivityResult(0, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void paidGooglePlayPurchaseIsSubmittedAndSucceeds() throws Exception {
		installPlayStore(activity);
		PlayStore.setPaying(true);
		ShadowActivity.IntentForResult flow = chargeWithGooglePay();
		assertEquals(BillingHelper.ACTION_PURCHASE, flow.intent.getAction());
		// Feeding RESULT_OK back ends the purchase flow, and with paying set the purchase reaches
		// the server with the charge's server 1, user and callback cb.
		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, new Intent());
		await("purchase success", () -> logged("purchase success"));
		assertTrue(newRecords().contains("server=1 user=10001 callback=cb"));
	}

	@Test
	public void unpaidGooglePlayPurchaseFails() throws Exception {
		installPlayStore(activity);
		// Paying is left unset, because stopSdk resets it after each test, so this purchase comes
		// back unpaid.
		shadowOf(activity).receiveResult(chargeWithGooglePay().intent, Activity.RESULT_OK, new Intent());
		await("purchase failure", () -> logged("purchase failure"));
		assertFalse(newRecords().contains("purchase GPA"));
	}

	@Test
	public void withoutThePlayStoreNoPurchaseStarts() throws Exception {
		activity.charge("1", 6, "cb", "Gems", false);
		// No Play Store was installed in this test, so pressing the Google Pay view only shows a
		// toast.
		Screen.press("ImageView");
		assertEquals("No google play service!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void aRepeatWithinFourSecondsIsIgnored() throws Exception {
		installPlayStore(activity);
		chargeWithGooglePay();
		// The second charge follows the first at once, so no purchase activity starts for it.
		activity.charge("1", 6, "cb", "Gems", false);
		Screen.press("ImageView");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void thaiEasy2PayOrdersWithTheConfiguredMerchantAndAnswersUnpaid() throws Exception {
		// The charge waits until the fetched config has made the THB channel visible.
		await("the THB Easy2Pay config", () -> PayConfig.thbEasy2PayState == View.VISIBLE);
		activity.charge("1", 6, "cb", "Gems", false);
		Screen.press("Other payment");
		awaitRecord("server=1 money=6.0 user=10001");
		await("the unpaid dialog", () -> Screen.texts(Screen.dialogView()).contains("Charging fail!"));
		assertTrue(logged("Merchant th-merchant-01"));
	}

	@Test
	public void malaysianEasy2PayWithoutMerchantWarns() throws Exception {
		await("the pay config", () -> PayConfig.thbEasy2PayState == View.VISIBLE);
		// Hiding the THB channel after the config has loaded sends Other payment down the path
		// that has no merchant id.
		PayConfig.thbEasy2PayState = View.GONE;
		activity.charge("1", 6, "cb", "Gems", false);
		Screen.press("Other payment");
		assertTrue(Screen.texts(Screen.dialogView()).contains("merchantId"));
		assertFalse(newRecords().contains("order E2P-"));
	}

	@Test
	public void pendingPurchaseIsSubmittedWithItsPayloadAfterLogin() throws Exception {
		installPlayStore(activity);
		String token = LoginManager.getInstance().getLoginInfo().oauthToken;
		// The purchase is bought before the second login, and its payload carries the current
		// token and the server 9, user 10001 and callback old-cb that the record expects.
		PlayStore.buy("gems_100", "ssjj_order_payload_gems_100_1_SSJJ_old-cb_SSJJ_" + token + "_SSJJ_10001_SSJJ_9_SSJJ_30");
		logIn("player1", "secret1");
		awaitRecord("sku=gems_100 server=9 user=10001 callback=old-cb");
		await("the consume", () -> logged("Successful consume of sku gems_100"));
	}

	/**
	 * Charges 6 on server 1 with callback cb, picks Google Pay by pressing the ImageView, and
	 * returns the intent started for a result, or null if none started.
	 */
	private ShadowActivity.IntentForResult chargeWithGooglePay() {
		activity.charge("1", 6, "cb", "Gems", false);
		Screen.press("ImageView");
		return shadowOf(activity).getNextStartedActivityForResult();
	}
}
