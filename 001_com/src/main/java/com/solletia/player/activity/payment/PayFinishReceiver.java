package com.solletia.player.activity.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;

/**
 * 充值Activity返回结果接收器: the pay screen's QVOD_VIP_PAY_FINISH broadcast (payState 1 paid,
 * 2 order added, 0 neither) is told to the app and to the helper's callback.
 */
class PayFinishReceiver extends BroadcastReceiver {
	final PaymentHelper helper;

	PayFinishReceiver(PaymentHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int payState = intent.getIntExtra("payState", 0);
		Logger.log("PaymentHelper", "pay finished, payState:" + payState);
		if (payState == 1 || payState == 2) {
			helper.sendUserPaidBroadcast(context, payState == 1);
			if (helper.payCallback != null) {
				helper.payCallback.onPayFinished();
			}
		}
	}
}
