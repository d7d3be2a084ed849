package com.solletia.player.core.website;

import android.webkit.JavascriptInterface;

import com.solletia.player.core.log.Logger;

/**
 * 直播JS (window.livePlugin): a live page asks to enter a room
 */
public class LiveJavaScript {
	private final YunfanCallback callback;

	public LiveJavaScript(YunfanCallback callback) {
		this.callback = callback;
	}

	@JavascriptInterface
	public void callGotoRoom(int srcId, int roomId) {
		Logger.debug("LiveJavaScript", "callGotoRoom srcId: " + srcId + " roomId: " + roomId);
		callback.gotoRoom(srcId, roomId);
	}
}
