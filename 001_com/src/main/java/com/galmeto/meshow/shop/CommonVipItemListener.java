package com.galmeto.meshow.shop;

import com.galmeto.meshow.room.poplayout.VipPopup;

/** 选中的期限: the popup closes and the VIP is bought */
class CommonVipItemListener implements VipPopup.Listener {
	private final VipShop shop;

	CommonVipItemListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onItemClick(VipPrice.Item item) {
		shop.popupLayout.dismiss();
		shop.buyVip(false, item.itemId, item.period);
	}
}
