package com.galmeto.meshow.shop;

import android.content.DialogInterface;

import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

/** 充值: the top-up starts (event 10093); the page then offers the pay options */
class VipGiveMoneyListener implements DialogInterface.OnClickListener {
	private final VipShop shop;

	VipGiveMoneyListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		shop.showLoading();
		EventBus.getInstance().post(new MessageEvent(10093, 0, 0, null, null, null));
	}
}
