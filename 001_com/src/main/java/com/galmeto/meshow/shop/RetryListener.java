package com.galmeto.meshow.shop;

import android.content.DialogInterface;

/** 充值失败的提示: OK closes it */
class RetryListener implements DialogInterface.OnClickListener {
	private final Shop shop;

	RetryListener(Shop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
