package com.solletia.player.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储: app state (first launch, prompts shown, cached switches, times) kept under numeric
 * ids in its own preferences file.
 */
public class ConfigStore {
	public static final String PREFS_NAME = "config_store";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	static String key(int id) {
		return "config_" + id;
	}

	public static boolean getBoolean(Context context, int id, boolean defValue) {
		return prefs(context).getBoolean(key(id), defValue);
	}

	public static boolean get(Context context, int id, boolean defValue) {
		return getBoolean(context, id, defValue);
	}

	public static boolean getFlag(Context context, int id, boolean defValue) {
		return getBoolean(context, id, defValue);
	}

	public static void putBoolean(Context context, int id, boolean value) {
		prefs(context).edit().putBoolean(key(id), value).commit();
	}

	public static void put(Context context, int id, boolean value) {
		putBoolean(context, id, value);
	}

	public static void setBoolean(Context context, int id, boolean value) {
		putBoolean(context, id, value);
	}

	public static void setFlag(Context context, int id, boolean value) {
		putBoolean(context, id, value);
	}

	public static long getLong(Context context, int id, long defValue) {
		return prefs(context).getLong(key(id), defValue);
	}

	public static long get(Context context, int id, long defValue) {
		return getLong(context, id, defValue);
	}

	public static void putLong(Context context, int id, long value) {
		prefs(context).edit().putLong(key(id), value).commit();
	}

	public static void put(Context context, int id, long value) {
		putLong(context, id, value);
	}

	public static float getFloat(Context context, int id, float defValue) {
		return prefs(context).getFloat(key(id), defValue);
	}

	public static void putFloat(Context context, int id, float value) {
		prefs(context).edit().putFloat(key(id), value).commit();
	}

	public static String getString(Context context, int id, String defValue) {
		return prefs(context).getString(key(id), defValue);
	}

	public static void saveString(Context context, int id, String value) {
		prefs(context).edit().putString(key(id), value).commit();
	}
}
