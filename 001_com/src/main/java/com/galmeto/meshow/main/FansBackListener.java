package com.galmeto.meshow.main;

import android.app.Activity;
import android.view.View;

/** 返回: closes the fans or follows list */
class FansBackListener implements View.OnClickListener {
	private final Activity activity;

	FansBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
