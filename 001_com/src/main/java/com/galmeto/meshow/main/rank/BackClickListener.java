package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.view.View;

/** 返回: closes the rank list */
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
