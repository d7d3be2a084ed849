package com.solletia.reader.account;

import com.solletia.player.core.proxy.AccountManager;

/**
 * The tokens of the book store's payments: the auth token of the user's login (kept with the name
 * of the user it was given to) and the access token it was exchanged for.
 */
public class TokenStore {
	private static String authToken;
	private static String authUserName = "";
	private static String accessToken;

	/** Keeps the token for the user now logged in. */
	public static synchronized void setAuthToken(String token) {
		authToken = token;
		String name = AccountManager.getInstance().getUserName();
		authUserName = name != null ? name : "";
	}

	public static synchronized String getAuthToken() {
		return authToken;
	}

	/** The user the auth token belongs to, "" when none */
	public static synchronized String getAuthUserName() {
		return authUserName;
	}

	public static synchronized void setAccessToken(String token) {
		accessToken = token;
	}

	public static synchronized String getAccessToken() {
		return accessToken;
	}
}
