package com.solletia.player.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项存储: each setting is kept under its numeric id in the app's "Settings" preferences
 * (the file PlayerApplication.mSettings opens), so every screen reads one value per id.
 */
public class SettingsStore {
	/** 设置文件名, the same as PlayerApplication.SETTING */
	public static final String PREFS_NAME = "Settings";

	/** 默认缓冲时间, 秒 */
	public static int defaultBufferSeconds = 5;

	private static SharedPreferences opened;

	static String key(int id) {
		return "setting_" + id;
	}

	private static SharedPreferences prefs(Context context) {
		SharedPreferences p = opened;
		if (p != null) {
			return p;
		}
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 打开设置, keeping the preferences at hand until close */
	public static synchronized void open(Context context) {
		opened = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void close() {
		opened = null;
	}

	public static boolean getBoolean(Context context, int id, boolean defValue) {
		return prefs(context).getBoolean(key(id), defValue);
	}

	public static boolean getBool(Context context, int id, boolean defValue) {
		return getBoolean(context, id, defValue);
	}

	/** Loads a setting: an absent one is stored with its default, so later reads find it */
	public static boolean loadBool(Context context, int id, boolean defValue) {
		if (!prefs(context).contains(key(id))) {
			putBoolean(context, id, defValue);
		}
		return getBoolean(context, id, defValue);
	}

	public static void putBoolean(Context context, int id, boolean value) {
		prefs(context).edit().putBoolean(key(id), value).commit();
	}

	public static void setBoolean(Context context, int id, boolean value) {
		putBoolean(context, id, value);
	}

	public static int getInt(Context context, int id, int defValue) {
		return prefs(context).getInt(key(id), defValue);
	}

	public static long getLong(Context context, int id, long defValue) {
		return prefs(context).getLong(key(id), defValue);
	}

	public static void putLong(Context context, int id, long value) {
		prefs(context).edit().putLong(key(id), value).commit();
	}
}
