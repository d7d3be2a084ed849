package com.solletia.player.core.payment;

import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;

/**
 * 支付回调: 会员支付处理的结果 (onResult), 播放器币充值的下单与完成 (createOrder, onPayFinished);
 * 使用方只实现自己用到的
 */
public interface PaymentCallback {

	default void onResult(PaymentResult result) {
	}

	default OrderInfo createOrder(SubmitOrderParam param) {
		return null;
	}

	default void onPayFinished(int result) {
	}
}
