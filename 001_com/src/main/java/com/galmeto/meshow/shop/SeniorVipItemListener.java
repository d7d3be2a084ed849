package com.galmeto.meshow.shop;

import com.galmeto.meshow.room.poplayout.VipPopup;

/** 选中的期限: the popup closes and the VIP is bought */
class SeniorVipItemListener implements VipPopup.Listener {
	private final VipShop shop;

	SeniorVipItemListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onItemClick(VipPrice.Item item) {
		shop.popupLayout.dismiss();
		shop.buyVip(true, item.itemId, item.period);
	}
}
