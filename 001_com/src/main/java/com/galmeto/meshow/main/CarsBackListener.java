package com.galmeto.meshow.main;

import android.app.Activity;
import android.view.View;

/** 返回: closes the cars screen */
class CarsBackListener implements View.OnClickListener {
	private final Activity activity;

	CarsBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
