package com.solletia.player.core.proxy;

/**
 * 缩略图代理: the plug-in parts reach the player's 缩略图 through the listener that the main screen
 * sets; without a listener nothing is answered.
 */
public class ThumbProxy {
	private static ThumbProxy instance;

	private ThumbProxyListener listener;

	public static synchronized ThumbProxy getInstance() {
		if (instance == null) {
			instance = new ThumbProxy();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(ThumbProxyListener listener) {
		this.listener = listener;
	}

	public ThumbProxyListener getListener() {
		return listener;
	}
}
