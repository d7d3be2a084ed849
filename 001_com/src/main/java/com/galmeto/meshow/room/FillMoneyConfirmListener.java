package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MoneyTask;

/** 刷新余额: the balance is asked again, with the refreshing note (10092) meanwhile */
class FillMoneyConfirmListener implements DialogInterface.OnClickListener {
	private final AdventureActivity activity;

	FillMoneyConfirmListener(AdventureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		EventBus.getInstance().post(new MessageEvent(10092, 0, 0, null, null, null));
		new MoneyTask(activity, 1, activity.roomId).start();
	}
}
