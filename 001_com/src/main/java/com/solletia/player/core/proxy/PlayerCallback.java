package com.solletia.player.core.proxy;

import android.app.Activity;

/** The host app's answers about its user, for the parts that run inside it (set on AccountManager). */
public interface PlayerCallback {
	PlayerResult login(String username, String pwd, String captcha);

	PlayerResultExtended loginStep(String username, String checkpoint, String pwd, int step);

	/** opens one of the host's pages (login, register, ...) */
	void openPage(Activity activity, int which);

	boolean isLoggedIn();

	boolean isAutoLogin();

	String getUserId();

	PlayerInfo getPlayerInfo();

	int getUserType();

	String getUserName();

	String getToken();

	int getUserLevel();

	String getNickname();

	boolean isVip();

	String getAvatarUrl();
}
