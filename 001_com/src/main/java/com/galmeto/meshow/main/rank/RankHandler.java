package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 排行榜界面消息 (arg1 is a string id): 1 loading, 2 and 3 a tip in place of the list, 4 the
 * static today list is new.
 */
class RankHandler extends Handler {
	private final RoomRankList activity;

	RankHandler(RoomRankList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.listView == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.listView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.errorInfo.setVisibility(View.VISIBLE);
			activity.errorInfo.setText(msg.arg1);
			break;
		case 2:
		case 3:
			activity.listView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.VISIBLE);
			activity.errorInfo.setText(msg.arg1);
			break;
		case 4:
			activity.refreshList(false);
			break;
		default:
		}
	}
}
