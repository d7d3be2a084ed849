package com.solletia.player.core.proxy;

/**
 * Proxy: the calls are handed to the listener that the main screen sets.
 */
public class AccountManager {
	private static AccountManager instance;

	private AccountProxyListener listener;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(AccountProxyListener listener) {
		this.listener = listener;
	}
}
