package com.welvaren.sdk.pay.billing;

/**
 * The player's choice in the pay-channel dialog.
 */
public interface PayChannelListener {
	void onGooglePaySelected();

	void onThirdPartySelected();
}
