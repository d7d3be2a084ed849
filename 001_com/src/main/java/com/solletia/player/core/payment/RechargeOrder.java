package com.solletia.player.core.payment;

import android.app.Activity;

import com.solletia.player.core.api.mapping.result.AddVipOrderData;
import com.solletia.player.core.api.mapping.result.AddVipOrderResult;
import com.solletia.player.core.api.order.OrderApiClient;
import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.pay.QvodErrorCodeException;
import com.solletia.player.platform.core.pay.order.IRechargeOrder;

import java.io.IOException;

/**
 * 会员商品的充值订单: 按商品的订单号向会员订单服务下单
 */
public class RechargeOrder implements IRechargeOrder {
	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public OrderInfo addRechargeOrder(Activity activity, int payType, String amount, String sessionId,
			String accessToken) throws QvodErrorCodeException, IOException {
		AddVipOrderResult result = new OrderApiClient().addVipOrder(sessionId, orderId, payType);
		if (result == null) {
			return null;
		}
		if (!result.ok) {
			throw new QvodErrorCodeException(QvodResultCodeHelper.getErrorCode(result.reason));
		}
		AddVipOrderData data = result.data;
		if (data == null) {
			return null;
		}
		OrderInfo info = new OrderInfo();
		info.setAccessToken(accessToken);
		info.setPartnerId(data.partnerId);
		info.setSubject(data.subject);
		info.setOrderNum(data.outTradeNum);
		info.setNotifyUrl(data.notifyUrl);
		info.setSign(data.sign);
		try {
			info.setAmount(Double.parseDouble(data.payAmount));
		} catch (Exception e) {
			info.setAmount(0);
		}
		return info;
	}

	@Override
	public int getAddOrderType() {
		return ADD_ORDER_TYPE_QVOD_MONEY;
	}
}
