package com.solletia.player.core.tuitui.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 表情配置与敏感词的偏好存储 (e.g. their Last-Modified times), kept under numeric ids
 */
public class CommonPreference {
	public static final String PREFS_NAME = "common_preference";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, int id, String defValue) {
		return prefs(context).getString("pref_" + id, defValue);
	}

	/** A null value removes the entry */
	public static void setValue(Context context, int id, String value) {
		if (value == null) {
			prefs(context).edit().remove("pref_" + id).commit();
		} else {
			prefs(context).edit().putString("pref_" + id, value).commit();
		}
	}
}
