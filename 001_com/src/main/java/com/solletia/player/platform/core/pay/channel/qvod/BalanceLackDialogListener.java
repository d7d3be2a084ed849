/*
 * Handles the buttons of the low-balance dialog. Only which == 1, the recharge button in
 * showQvodBalanceLackDialog, opens quick-money recharge; any other button does nothing, and
 * onClick always returns true.
 */
package com.solletia.player.platform.core.pay.channel.qvod;

import android.app.Activity;
import android.content.DialogInterface;

import com.solletia.player.widget.dialog.DialogClickListener;

/**
 * 余额不足后的提示框监听器
 */
class BalanceLackDialogListener implements DialogClickListener {
		final QvodMoneyPayChannel channel;
		final Activity activity;
		
		BalanceLackDialogListener(QvodMoneyPayChannel channel,Activity activity) {
			this.channel = channel;
			this.activity = activity;
		}

		@Override
		public boolean onClick(DialogInterface dialog, int which) {
			if (which == 1) {//充值
				channel.redirectQvodRecharge(activity);
			}
			return true;
		}
	}
