package com.galmeto.meshow.room.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** 跑道: message 2 shows it while gifts run, message 1 hides it when they are done */
class MarqueeHandler extends Handler {
	private final MarqueeView view;

	MarqueeHandler(MarqueeView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			view.setVisibility(View.VISIBLE);
		} else if (msg.what == 1) {
			view.setVisibility(View.GONE);
		}
	}
}
