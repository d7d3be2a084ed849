package com.solletia.player.platform.core.pay.order;

import android.app.Activity;
import android.os.RemoteException;

import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.pay.QvodErrorCodeException;

import java.io.IOException;

/**
 * 充值订单的来源: 支付前向它取得订单信息
 */
public interface IRechargeOrder {
	/** 由调用方应用下单 */
	int ADD_ORDER_TYPE_REMOTE = 2;
	/** 快币充值订单 */
	int ADD_ORDER_TYPE_QVOD_MONEY = 1;

	OrderInfo addRechargeOrder(Activity activity, int payType, String amount, String sessionId,
			String accessToken) throws RemoteException, QvodErrorCodeException, IOException;

	int getAddOrderType();
}
