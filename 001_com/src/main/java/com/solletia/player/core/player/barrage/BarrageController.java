package com.solletia.player.core.player.barrage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the barrage actions the player reports: each action of a known type lasts its nodes'
 * time; the listener hears when the last running action has ended.
 */
public class BarrageController {

	/** how long one node of an action is shown (ms) */
	private static final int NODE_TIME = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private BarrageListener listener;

	private int running;

	public BarrageController(Context context) {
	}

	public void setListener(BarrageListener listener) {
		this.listener = listener;
	}

	/** cmdType: BarrageAction.type, 1 to 10 */
	public void handleAction(int ver, int cmdType, int nodeSize) {
		if (cmdType < 1 || cmdType > 10 || nodeSize <= 0) {
			return;
		}
		running++;
		handler.postDelayed(new Runnable() {
			public void run() {
				running--;
				if (running == 0 && listener != null) {
					listener.onBarragePlayFinish();
				}
			}
		}, nodeSize * NODE_TIME);
	}
}
