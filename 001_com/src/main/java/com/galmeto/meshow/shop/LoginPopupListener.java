package com.galmeto.meshow.shop;

import android.content.Intent;

import com.galmeto.meshow.room.poplayout.LoginPopup;

/** 去登录: the player's login page (the live rooms use the player's login) */
class LoginPopupListener implements LoginPopup.Listener {
	private final VipShop shop;

	LoginPopupListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onLoginClick() {
		shop.popupLayout.dismiss();
		Intent intent = new Intent("COM.QVOD.PLAYER.ACTION.LOGIN");
		intent.putExtra("SOURCE_TYPE", 101);
		shop.startActivity(intent);
	}
}
