package com.solletia.player.core.proxy;

/**
 * Proxy: the calls are handed to the listener that the main screen sets.
 */
public class StatsReporter {
	private static StatsReporter instance;

	private StatsProxyListener listener;

	public static synchronized StatsReporter getInstance() {
		if (instance == null) {
			instance = new StatsReporter();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(StatsProxyListener listener) {
		this.listener = listener;
	}
}
