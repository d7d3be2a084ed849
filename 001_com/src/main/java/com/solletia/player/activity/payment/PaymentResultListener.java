package com.solletia.player.activity.payment;

import com.solletia.player.platform.core.helper.PayListenerHelper;
import com.solletia.player.platform.core.pay.OnPayListener;

/**
 * 会员充值的支付过程: 显示进度, 提示下单和支付结果; 下单成功后返回键报告状态 2
 */
class PaymentResultListener implements OnPayListener {
	final VipPayActivity activity;

	PaymentResultListener(VipPayActivity activity) {
		this.activity = activity;
	}

	private void showPayMsg(final int value) {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				PayListenerHelper.handlerPayOrderEvent(activity, value, null);
				activity.dismissPayProgress();
			}
		});
	}

	@Override
	public void onPayBegin() {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.showPayProgress();
			}
		});
	}

	@Override
	public void onAddedOrder(int payType, int status) {
		if (status == 0) {
			activity.resultOnBack = true;
		} else {
			showPayMsg(status);
		}
	}

	@Override
	public void onPayFinish(int payType, boolean isSuccess, int code) {
		showPayMsg(code);
	}
}
