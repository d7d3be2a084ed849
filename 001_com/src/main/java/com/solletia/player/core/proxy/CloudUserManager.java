package com.solletia.player.core.proxy;

/**
 * The user whose cloud files cloud mode shows.
 */
public class CloudUserManager {
	private static CloudUserManager instance;

	public static synchronized CloudUserManager getInstance() {
		if (instance == null) {
			instance = new CloudUserManager();
		}
		return instance;
	}

	/** the logged-in user's id, -1 when nobody is logged in */
	public int getUserId() {
		AccountManager am = AccountManager.getInstance();
		return am.isLoggedIn() ? (int) am.getUserId() : -1;
	}
}
