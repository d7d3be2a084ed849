package com.solletia.player.activity.payment.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.solletia.player.R;
import com.solletia.player.core.api.order.OrderApiClient;
import com.solletia.player.core.api.mapping.result.PayZfbStringData;
import com.solletia.player.core.payment.PayOrderHandler;
import com.solletia.player.core.payment.PaymentResult;
import com.solletia.player.core.payment.VipOrderInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.platform.core.pay.channel.alipay.MobileSecurePayer;

/**
 * 支付宝客户端支付: 取得服务端签名的支付串后交给支付宝; 子类可换取串和调起支付的方式
 */
public class BasePaymentHandler extends PayOrderHandler {
	final Handler handler = new Handler(Looper.getMainLooper());

	public BasePaymentHandler(Activity activity) {
		super(activity);
	}

	public BasePaymentHandler(Fragment fragment) {
		super(fragment);
	}

	/** 支付串在工作线程取得, 取不到时以失败结束; 之后在主线程调起支付 */
	@Override
	public void pay(final VipOrderInfo order) {
		new Thread("PayOrder") {
			@Override
			public void run() {
				final String orderString = getOrderString(order);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Activity activity = getActivity();
						if (orderString == null) {
							onPayFinished(new PaymentResult(order.getId(), 1,
									activity.getString(R.string.can_not_request_order_info)));
						} else {
							callZhifubao(order, orderString, activity);
						}
					}
				});
			}
		}.start();
	}

	protected String getOrderString(VipOrderInfo orderInfo) {
		String sessionId = VipManager.getInstance().getSessionId();
		if (sessionId == null) {
			return null;
		}
		PayZfbStringData data = new OrderApiClient().getZfbOrderString(sessionId, orderInfo.getId(), "malipay",
				(String) getBody());
		return data == null ? null : data.orderStr;
	}

	/** 支付宝的调用会阻塞, 在工作线程进行; resultStatus 9000 为支付成功 */
	protected void callZhifubao(final VipOrderInfo order, final String orderString, final Activity activity) {
		new Thread("Zhifubao") {
			@Override
			public void run() {
				String ret = new MobileSecurePayer().pay(activity, orderString, null);
				final boolean paid = ret != null && ret.contains("resultStatus={9000}");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							onPayFinished(new PaymentResult(order.getId(), 0, null, true));
						} else {
							onPayFinished(new PaymentResult(order.getId(), 1, activity.getString(R.string.pay_failed)));
						}
					}
				});
			}
		}.start();
	}
}
