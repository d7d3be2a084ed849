package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** 表情面板: message 1 shows it */
class EmoHandler extends Handler {
	private final RoomEmoView view;

	EmoHandler(RoomEmoView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
