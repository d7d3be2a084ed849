package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 周星榜界面消息: 1 loading (arg1 the text), 2 the list is in, 3 a failure (arg1 the text).
 */
class RankHandler extends Handler {
	private final RoomStarRankActivity activity;

	RankHandler(RoomStarRankActivity activity) {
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
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.loadingInfo.setText(msg.arg1);
			break;
		case 2:
			((RankListAdapter) activity.listView.getAdapter()).setData(activity.rankList);
			activity.listView.setVisibility(View.VISIBLE);
			activity.loadingView.setVisibility(View.GONE);
			break;
		case 3:
			activity.listView.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingProgress.setVisibility(View.GONE);
			activity.loadingInfo.setVisibility(View.VISIBLE);
			activity.loadingInfo.setText(msg.arg1);
			break;
		default:
		}
	}
}
