package com.galmeto.meshow.shop;

import android.view.View;

/** 返回: closes the shop */
class BackListener implements View.OnClickListener {
	private final Shop shop;

	BackListener(Shop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(View v) {
		shop.finish();
	}
}
