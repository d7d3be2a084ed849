package com.solletia.player.activity.menu;

import com.solletia.player.core.log.Logger;

/**
 * 充值回调 of the menu: a paid (1) or added (2) recharge reloads the 快币 amount shown.
 */
class PaymentCallback implements com.solletia.player.core.payment.PaymentCallback {
	final MainMenuFragment fragment;

	PaymentCallback(MainMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPayFinished(int result) {
		Logger.debug("MainMenuFragment", "onPayFinished:" + result);
		if (result == 1 || result == 2) {
			fragment.loadKuaibiAmount();
		}
	}
}
