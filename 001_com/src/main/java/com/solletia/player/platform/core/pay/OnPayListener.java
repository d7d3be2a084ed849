/*
 * Callbacks through which PaymentManager reports a payment's start, its order-stage status codes
 * and its final code.
 */
package com.solletia.player.platform.core.pay;

public interface OnPayListener {
	
	/**
	 * 支付开始[提交支付]
	 */
	void onPayBegin();
	void onAddedOrder(int payType, int status);
	void onPayFinish(int payType, boolean isSuccess, int code);
}
