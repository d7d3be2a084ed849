package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 粉丝/关注界面消息: 1 starts loading the first page, 2 and 3 show the text in arg1 in place of the
 * list, 4 shows the list.
 */
class FansHandler extends Handler {
	private final FansOrFollows activity;

	FansHandler(FansOrFollows activity) {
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
			activity.errorInfo.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.adapter.loadMore();
			break;
		case 2:
		case 3:
			activity.listView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.VISIBLE);
			activity.errorInfo.setText(msg.arg1);
			break;
		case 4:
			activity.listView.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.GONE);
			break;
		default:
		}
	}
}
