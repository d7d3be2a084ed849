package com.solletia.player.core.proxy;

/**
 * Proxy: the calls are handed to the listener that the main screen sets.
 */
public class QvodHashDispatcher {
	private static QvodHashDispatcher instance;

	private HashProxyListener listener;

	public static synchronized QvodHashDispatcher getInstance() {
		if (instance == null) {
			instance = new QvodHashDispatcher();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(HashProxyListener listener) {
		this.listener = listener;
	}
}
