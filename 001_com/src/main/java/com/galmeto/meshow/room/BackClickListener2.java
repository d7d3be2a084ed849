package com.galmeto.meshow.room;

import android.app.Activity;
import android.view.View;

/** 返回: closes the task list */
class BackClickListener2 implements View.OnClickListener {
	private final Activity activity;

	BackClickListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
