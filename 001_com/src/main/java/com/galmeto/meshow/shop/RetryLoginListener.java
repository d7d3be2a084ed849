package com.galmeto.meshow.shop;

import android.content.DialogInterface;

import com.galmeto.meshow.http.HttpManager;

/** 重试登录直播服务器 */
class RetryLoginListener implements DialogInterface.OnClickListener {
	private final VipShop shop;
	private final boolean isLogin;

	RetryLoginListener(VipShop shop, boolean isLogin) {
		this.shop = shop;
		this.isLogin = isLogin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		shop.showLoading();
		HttpManager.getInstance().login(shop.loginCallback);
	}
}
