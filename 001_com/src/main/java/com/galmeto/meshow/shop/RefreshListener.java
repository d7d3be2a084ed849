package com.galmeto.meshow.shop;

import android.content.DialogInterface;

import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MoneyTask;

/** 刷新余额: the balance is asked again after a top-up, with the refreshing note (10092) meanwhile */
class RefreshListener implements DialogInterface.OnClickListener {
	private final Shop shop;

	RefreshListener(Shop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		EventBus.getInstance().post(new MessageEvent(10092, 0, 0, null, null, null));
		new MoneyTask(shop, 1, shop.getIntent().getIntExtra("roomId", 0)).start();
	}
}
