package com.solletia.player.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户空间的偏好存储: one-time prompts, guide state, saved map centre and cached versions, kept
 * under numeric ids in their own preferences file.
 */
public class CloudSpaceUtil {
	public static final String PREFS_NAME = "cloud_space";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	static String key(int id) {
		return "space_" + id;
	}

	public static boolean getBoolean(Context context, int id, boolean defValue) {
		return prefs(context).getBoolean(key(id), defValue);
	}

	public static boolean getBool(Context context, int id, boolean defValue) {
		return getBoolean(context, id, defValue);
	}

	/** 未保存时为false */
	public static boolean getBool(Context context, int id) {
		return getBoolean(context, id, false);
	}

	public static boolean getFlag(Context context, int id, boolean defValue) {
		return getBoolean(context, id, defValue);
	}

	/** 是否还要显示确认框: true until the prompt is turned off */
	public static boolean shouldShowCheckDialog(Context context, int id, boolean defValue) {
		return getBoolean(context, id, defValue);
	}

	public static void putBoolean(Context context, int id, boolean value) {
		prefs(context).edit().putBoolean(key(id), value).commit();
	}

	public static void setBool(Context context, int id, boolean value) {
		putBoolean(context, id, value);
	}

	public static void setFlag(Context context, int id, boolean value) {
		putBoolean(context, id, value);
	}

	public static int getInt(Context context, int id, int defValue) {
		return prefs(context).getInt(key(id), defValue);
	}

	/** 未保存时为0 */
	public static int getInt(Context context, int id) {
		return getInt(context, id, 0);
	}

	public static void putInt(Context context, int id, int value) {
		prefs(context).edit().putInt(key(id), value).commit();
	}

	public static void setInt(Context context, int id, int value) {
		putInt(context, id, value);
	}

	/** 保存的地图中心坐标 (1: 纬度, 2: 经度, 乘以1E6), 0 when none was saved */
	public static int getSavedCoordinate(Context context, int id) {
		return getInt(context, id, 0);
	}

	/** 未保存时为0 */
	public static long getLong(Context context, int id) {
		return prefs(context).getLong(key(id), 0L);
	}

	public static void putLong(Context context, int id, long value) {
		prefs(context).edit().putLong(key(id), value).commit();
	}

	public static String getString(Context context, int id, String defValue) {
		return prefs(context).getString(key(id), defValue);
	}

	public static void putString(Context context, int id, String value) {
		prefs(context).edit().putString(key(id), value).commit();
	}
}
