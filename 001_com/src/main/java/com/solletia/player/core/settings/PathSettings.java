package com.solletia.player.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 路径设置: P2P paths and queue state (first run 49, download path 51, downloading 52,
 * waiting 53) kept under numeric ids in their own preferences file.
 */
public class PathSettings {
	public static final String PREFS_NAME = "path_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	static String key(int id) {
		return "path_" + id;
	}

	public static boolean getBoolean(Context context, int id, boolean defValue) {
		return prefs(context).getBoolean(key(id), defValue);
	}

	public static void putBoolean(Context context, int id, boolean value) {
		prefs(context).edit().putBoolean(key(id), value).commit();
	}

	public static String getString(Context context, int id, String defValue) {
		return prefs(context).getString(key(id), defValue);
	}

	public static void putString(Context context, int id, String value) {
		prefs(context).edit().putString(key(id), value).commit();
	}

	public static void setString(Context context, int id, String value) {
		putString(context, id, value);
	}
}
