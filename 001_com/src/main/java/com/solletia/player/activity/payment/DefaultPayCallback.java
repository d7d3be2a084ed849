package com.solletia.player.activity.payment;

import com.solletia.player.core.vip.VipManager;

/**
 * 默认的支付完成处理: the VIP status is read again, so a paid VIP shows at once.
 */
class DefaultPayCallback implements PayOrderCallback {
	@Override
	public void onPayFinished() {
		VipManager.getInstance().refreshVipInfo();
	}
}
