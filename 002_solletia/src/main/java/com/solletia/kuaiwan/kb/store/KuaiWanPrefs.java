package com.solletia.kuaiwan.kb.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings, each a boolean under its key in one SharedPreferences file.
 */
public class KuaiWanPrefs {

	private static final String NAME = "kuaiwan_setting";
	private final SharedPreferences prefs;

	private KuaiWanPrefs(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static KuaiWanPrefs getInstance(Context context) {
		return new KuaiWanPrefs(context);
	}

	/** A setting never stored reads false. */
	public boolean getBooleanValueForSetting(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBooleanValueForSetting(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
