package com.galmeto.meshow.shop;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpManager;

/** 重试: the car list is asked again */
class PriceSpanListener extends ClickableSpan {
	private final CarShop shop;

	PriceSpanListener(CarShop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(View widget) {
		shop.loadingProgress.setVisibility(View.VISIBLE);
		shop.loadingInfo.setText(R.string.kk_loading);
		HttpManager.getInstance().getCarList();
	}
}
