package com.solletia.player.platform.core.pay.order;

import android.app.Activity;

import com.solletia.player.platform.core.api.KuaiwanApi;
import com.solletia.player.platform.core.api.PayApi;
import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.QvodMoneyOrderData;
import com.solletia.player.platform.core.mapping.QvodMoneyOrderResult;
import com.solletia.player.platform.core.pay.QvodErrorCodeException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 快币充值订单: 向快币服务下单
 */
public class QvodMoneyRechargeOrder implements IRechargeOrder {

	@Override
	public OrderInfo addRechargeOrder(Activity activity, int payType, String amount, String sessionId,
			String accessToken) throws QvodErrorCodeException, IOException {
		QvodMoneyOrderResult result;
		try {
			result = new KuaiwanApi().addPayOrder(sessionId, accessToken, amount, PayApi.getPaymentType(payType));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (result == null) {
			return null;
		}
		if (!result.isOk()) {
			throw new QvodErrorCodeException(QvodResultCodeHelper.getErrorCode(result.getReason()));
		}
		QvodMoneyOrderData data = result.getData();
		if (data == null) {
			return null;
		}
		OrderInfo info = new OrderInfo();
		info.setAccessToken(accessToken);
		info.setPartnerId(data.getPartnerId());
		info.setSubject(data.getSubject());
		info.setOrderNum(data.getOutTradeNum());
		info.setNotifyUrl(data.getNotifyUrl());
		info.setSign(data.getSign());
		try {
			info.setAmount(Double.parseDouble(data.getPayAmount()));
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
