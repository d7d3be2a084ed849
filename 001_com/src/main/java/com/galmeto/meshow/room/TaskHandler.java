package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 任务界面消息: 1 loading (arg1 the text), 2 the list is in, 3 a failure (arg1 the text).
 */
class TaskHandler extends Handler {
	private final TaskActivity activity;

	TaskHandler(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.taskList == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.taskList.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.loadingInfo.setText(msg.arg1);
			break;
		case 2:
			((TaskListAdapter) activity.taskList.getAdapter()).notifyDataSetChanged();
			activity.taskList.setVisibility(View.VISIBLE);
			activity.loadingView.setVisibility(View.GONE);
			break;
		case 3:
			activity.taskList.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingProgress.setVisibility(View.GONE);
			activity.loadingInfo.setText(msg.arg1);
			break;
		default:
		}
	}
}
