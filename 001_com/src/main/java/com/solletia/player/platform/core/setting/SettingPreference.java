package com.solletia.player.platform.core.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付模块的偏好存储 (如上次输入的充值卡号和面额), 以整数为键
 */
public class SettingPreference {
	private static final String PREFS_NAME = "pay_setting";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存时为 0 */
	public static int getInt(Context context, int key) {
		return prefs(context).getInt(String.valueOf(key), 0);
	}

	public static String getString(Context context, int key, String defValue) {
		return prefs(context).getString(String.valueOf(key), defValue);
	}

	public static void setValue(Context context, int key, int value) {
		prefs(context).edit().putInt(String.valueOf(key), value).commit();
	}

	public static void setValue(Context context, int key, String value) {
		prefs(context).edit().putString(String.valueOf(key), value).commit();
	}
}
