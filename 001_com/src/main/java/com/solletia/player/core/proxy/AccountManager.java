package com.solletia.player.core.proxy;

import android.app.Activity;

/**
 * 帐号代理: the plug-in parts (TuiTui, scan, U disk, reader) ask here for the player's user; the
 * listener that the main screen sets answers from the player's account. Without a listener
 * nobody is logged in.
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

	public boolean isLoggedIn() {
		return listener != null && listener.isLoggedIn();
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public boolean getLoginState() {
		return isLoggedIn();
	}

	public String getUserName() {
		return listener != null ? listener.getUserName() : null;
	}

	public String getNickName() {
		return listener != null ? listener.getNickName() : null;
	}

	/** 用户数字标识, 0 when there is none */
	public long getUserId() {
		return listener != null ? listener.getUserId() : 0;
	}

	public String getSession() {
		return listener != null ? listener.getSession() : null;
	}

	/** 性别 */
	public int getSex() {
		return listener != null ? listener.getSex() : 0;
	}

	public String getAvatarUrl() {
		return listener != null ? listener.getAvatarUrl() : null;
	}

	/** 本地头像文件 */
	public String getAvatarPath() {
		return listener != null ? listener.getAvatarPath() : null;
	}

	public boolean isPrivateMode() {
		return listener != null && listener.isPrivateMode();
	}

	/** 打开登录界面 */
	public void login(Activity activity, int sourceType) {
		if (listener != null) {
			listener.login(activity, sourceType);
		}
	}
}
