package com.galmeto.meshow.shop;

import android.widget.PopupWindow;

import com.galmeto.meshow.R;

/** 价格弹层关闭: the arrow points up again */
class SeniorVipDismissListener implements PopupWindow.OnDismissListener {
	private final VipShop shop;

	SeniorVipDismissListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onDismiss() {
		if (shop.buyArrow != null) {
			shop.buyArrow.setImageResource(R.drawable.kk_buy_vip_up);
		}
	}
}
