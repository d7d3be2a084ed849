package com.solletia.player.widget.bubble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Starts the next ring of a WavinessView each time its refresh message comes, until stopWaves
 * removes the pending one.
 */
class WaveHandler extends Handler {

	private final WavinessView view;

	WaveHandler(WavinessView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.startWaves();
	}
}
