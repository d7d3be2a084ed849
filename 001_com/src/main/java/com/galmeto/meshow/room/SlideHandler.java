package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 幻灯片的帧: message 1 draws the next frame */
class SlideHandler extends Handler {
	private final PlaySurface surface;

	SlideHandler(PlaySurface surface) {
		super(Looper.getMainLooper());
		this.surface = surface;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			surface.drawFrame();
		}
	}
}
