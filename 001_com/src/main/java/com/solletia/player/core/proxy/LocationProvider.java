package com.solletia.player.core.proxy;

/**
 * Proxy: the calls are handed to the listener that the main screen sets.
 */
public class LocationProvider {
	private static LocationProvider instance;

	private LocationProxyListener listener;

	public static synchronized LocationProvider getInstance() {
		if (instance == null) {
			instance = new LocationProvider();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(LocationProxyListener listener) {
		this.listener = listener;
	}
}
