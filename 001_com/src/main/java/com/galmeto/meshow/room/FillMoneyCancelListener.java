package com.galmeto.meshow.room;

import android.content.DialogInterface;

/** 充值失败的提示: OK closes it */
class FillMoneyCancelListener implements DialogInterface.OnClickListener {
	private final AdventureActivity activity;

	FillMoneyCancelListener(AdventureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
