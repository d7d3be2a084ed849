package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UserCars 的界面消息: 1 shows the loading state, 3 the failure text given in arg1.
 */
class CarsHandler extends Handler {
	private final UserCars activity;

	CarsHandler(UserCars activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressBar == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.listView.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.VISIBLE);
			break;
		case 3:
			activity.listView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.VISIBLE);
			activity.errorInfo.setText(msg.arg1);
			break;
		default:
		}
	}
}
