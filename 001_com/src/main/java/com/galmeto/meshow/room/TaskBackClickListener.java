package com.galmeto.meshow.room;

import android.app.Activity;
import android.view.View;

/** 返回: closes the task list */
class TaskBackClickListener implements View.OnClickListener {
	private final Activity activity;

	TaskBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
