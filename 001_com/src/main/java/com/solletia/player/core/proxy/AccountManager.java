package com.solletia.player.core.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.app.Activity;

import com.solletia.player.core.user.VipUserInfo;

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

	// the host's answers about its user, set by a part that runs on its own (the game hall)
	private PlayerCallback callback;

	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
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

	/** 当前帐号, null when nobody is logged in */
	public VipUserInfo getAccountInfo() {
		return listener != null ? listener.getAccountInfo() : null;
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

	// 云模式: the user's private cloud files are used while it is open; it needs a login
	private boolean cloudModeOpen = false;
	private CloudModeListener cloudModeListener;
	private Activity boundActivity;

	public void setCloudModeListener(CloudModeListener l) {
		cloudModeListener = l;
	}

	/** the screen now shown, which a login for cloud mode starts from */
	public void bind(Activity activity) {
		boundActivity = activity;
	}

	public boolean isCloudModeOpen() {
		return cloudModeOpen;
	}

	public void closeCloudMode() {
		cloudModeOpen = false;
	}

	/** opens cloud mode when logged in, else asks for a login; the result comes to the listener after this returns */
	public void openCloudMode(final Context context) {
		final int result;
		if (isLoggedIn()) {
			cloudModeOpen = true;
			result = CloudModeResult.SUCCESS;
		} else {
			result = CloudModeResult.NOT_LOGIN;
			Activity activity = context instanceof Activity ? (Activity) context : boundActivity;
			if (activity != null) {
				login(activity, 1);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				CloudModeListener l = cloudModeListener;
				if (l != null) {
					l.onCloudModeStarted();
					l.onCloudModeResult(context, result);
				}
			}
		});
	}
}
