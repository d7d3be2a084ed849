package com.solletia.player.core.proxy;

/**
 * 存储代理: the plug-in parts reach the player's 存储 through the listener that the main screen
 * sets; without a listener nothing is answered.
 */
public class StorageProxy {
	private static StorageProxy instance;

	private StorageProxyListener listener;

	public static synchronized StorageProxy getInstance() {
		if (instance == null) {
			instance = new StorageProxy();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(StorageProxyListener listener) {
		this.listener = listener;
	}

	public StorageProxyListener getListener() {
		return listener;
	}
}
