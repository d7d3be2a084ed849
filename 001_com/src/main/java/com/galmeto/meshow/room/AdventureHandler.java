package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** 冒险列表的消息: a new list is shown; a failure shows the text of arg1 */
class AdventureHandler extends Handler {
	private final AdventureActivity activity;

	AdventureHandler(AdventureActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == AdventureActivity.NEW_ADVENTURE_LIST) {
			AdventureActivity.showAdventureList(activity);
		} else {
			// REQ_FAIL
			activity.listView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.VISIBLE);
			activity.errorInfo.setText(msg.arg1);
		}
	}
}
