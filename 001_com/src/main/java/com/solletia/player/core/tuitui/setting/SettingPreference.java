package com.solletia.player.core.tuitui.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推推设置的偏好存储
 */
public class SettingPreference {
	public static final String PREFS_NAME = "tuitui_setting";

	public static final String KEY_AUTO_RECV_BIG_FILE = "auto_recv_big_file";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 是否自动接收大文件, off until the user turns it on */
	public static boolean isAutoRecvBigFile(Context context) {
		return prefs(context).getBoolean(KEY_AUTO_RECV_BIG_FILE, false);
	}

	public static void setAutoRecvBigFile(Context context, boolean auto) {
		prefs(context).edit().putBoolean(KEY_AUTO_RECV_BIG_FILE, auto).commit();
	}
}
