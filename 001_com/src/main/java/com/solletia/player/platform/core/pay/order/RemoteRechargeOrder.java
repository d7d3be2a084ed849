package com.solletia.player.platform.core.pay.order;

import android.app.Activity;
import android.os.RemoteException;

import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;
import com.solletia.player.platform.core.pay.PayRemoteManager;

/**
 * 调用支付的应用 (按进程号 callPid 绑定的回调) 下的订单
 */
public class RemoteRechargeOrder implements IRechargeOrder {
	private final int mCallPid;
	private final String mAccountName;

	public RemoteRechargeOrder(int callPid, String accountName) {
		mCallPid = callPid;
		mAccountName = accountName;
	}

	@Override
	public OrderInfo addRechargeOrder(Activity activity, int payType, String amount, String sessionId,
			String accessToken) throws RemoteException {
		SubmitOrderParam param = new SubmitOrderParam();
		param.setPayType(payType);
		param.setAccountName(mAccountName);
		param.setPayAmount(amount);
		return PayRemoteManager.getInstance().addRemoteOrder(mCallPid, param);
	}

	@Override
	public int getAddOrderType() {
		return ADD_ORDER_TYPE_REMOTE;
	}
}
