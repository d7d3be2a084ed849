package com.solletia.player.activity.payment;

/**
 * 充值窗口的支付完成通知
 */
public interface PayOrderCallback {
	void onPayFinished();
}
