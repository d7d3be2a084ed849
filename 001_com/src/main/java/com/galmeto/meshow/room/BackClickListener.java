package com.galmeto.meshow.room;

import android.app.Activity;
import android.view.View;

/** 返回: closes the screen */
class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
