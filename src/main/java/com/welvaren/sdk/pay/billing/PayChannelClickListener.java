/*
 * Sends clicks on PayChannelDialog's two stored buttons to its listener and hides the dialog; a
 * click on any other view does nothing.
 */
package com.welvaren.sdk.pay.billing;

import android.view.View;

class PayChannelClickListener implements View.OnClickListener {
	final PayChannelDialog owner;

	PayChannelClickListener(PayChannelDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v == owner.googlePayButton) {
			owner.listener.onGooglePaySelected();
			owner.dialog.hide();
		} else if (v == owner.thirdPartyButton) {
			owner.listener.onThirdPartySelected();
			owner.dialog.hide();
		}
	}
}
