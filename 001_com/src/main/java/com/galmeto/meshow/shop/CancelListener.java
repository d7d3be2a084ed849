package com.galmeto.meshow.shop;

import android.content.DialogInterface;

/** 取消: closes the dialog */
class CancelListener implements DialogInterface.OnClickListener {
	private final VipShop shop;

	CancelListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
