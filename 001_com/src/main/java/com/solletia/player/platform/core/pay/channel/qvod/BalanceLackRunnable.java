/*
 * Runs showQvodBalanceLackDialog on the looper it is posted to; handlerPayFinish posts it to the
 * activity's main looper when payCode is 1302.
 */
package com.solletia.player.platform.core.pay.channel.qvod;

import android.app.Activity;

/**
 * 弹出通知的任务
 */
class BalanceLackRunnable implements Runnable {
		final QvodMoneyPayChannel channel;
		final Activity activity;
		
		BalanceLackRunnable(QvodMoneyPayChannel channel,Activity activity) {
			this.channel = channel;
			this.activity = activity;
		}
		
		@Override
		public void run() {
			channel.showQvodBalanceLackDialog(activity);
		}
	}
