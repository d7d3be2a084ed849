package com.solletia.player.core.proxy;

/**
 * 网络代理: the plug-in parts reach the player's 网络 through the listener that the main screen
 * sets; without a listener nothing is answered.
 */
public class NetworkProxy {
	private static NetworkProxy instance;

	private NetworkProxyListener listener;

	public static synchronized NetworkProxy getInstance() {
		if (instance == null) {
			instance = new NetworkProxy();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(NetworkProxyListener listener) {
		this.listener = listener;
	}

	public NetworkProxyListener getListener() {
		return listener;
	}
}
