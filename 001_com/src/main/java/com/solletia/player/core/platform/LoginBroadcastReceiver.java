package com.solletia.player.core.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录广播接收者: the login broadcast (ACTION_LOGIN, with the state, session and info extras) and
 * the logout broadcast are turned into the calls that a subclass overrides.
 */
public abstract class LoginBroadcastReceiver extends BroadcastReceiver {
	/** 登录状态广播 */
	public static final String ACTION_LOGIN = "COM.QVOD.PLAYER.ACTION.LOGIN";
	/** 注销广播 */
	public static final String ACTION_LOGGED_OUT = "QVODPLAYER.BROADCAST.LOGGED_OUT_ACTION";

	public static final String EXTRA_STATE = "login_state";
	public static final String EXTRA_SESSION = "login_session";
	public static final String EXTRA_INFO = "login_info";

	/** 登录开始 */
	public static final int STATE_STARTED = -1;
	/** 登录成功 */
	public static final int STATE_SUCCESS = 0;
	/** 网络错误 */
	public static final int STATE_NETWORK_ERROR = 1;
	/** 帐号或密码错误 */
	public static final int STATE_UID_ERROR = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_LOGGED_OUT.equals(action)) {
			onLogout();
		} else if (ACTION_LOGIN.equals(action)) {
			int state = intent.getIntExtra(EXTRA_STATE, STATE_SUCCESS);
			if (state == STATE_STARTED) {
				onLoginStarted();
			} else {
				onLoginResult(state, intent.getStringExtra(EXTRA_SESSION));
				onLoginStateChanged(state, intent.getStringExtra(EXTRA_INFO));
			}
		}
	}

	/** 登录开始 */
	public void onLoginStarted() {
	}

	/** 登录结果 */
	public void onLoginResult(int code, String session) {
	}

	/** 登录状态改变 */
	public void onLoginStateChanged(int state, String info) {
	}

	/** 注销 */
	public void onLogout() {
	}
}
