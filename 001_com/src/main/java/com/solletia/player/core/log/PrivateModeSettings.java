package com.solletia.player.core.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.player.util.PlayerApplication;

/**
 * 私密模式设置: the unlock mode (0 password, 1 pattern, 2 no lock) and the unlock pattern of each
 * account, kept in the app's preferences.
 */
public class PrivateModeSettings {
	private static final String PREFS = "private_mode";
	private static final String KEY_MODE = "unlock_mode_";
	private static final String KEY_PATTERN = "unlock_pattern_";

	private static SharedPreferences prefs(Context context) {
		// UnlockManager.handleUnlockResult hands on a null context
		Context ctx = context != null ? context : PlayerApplication.getAppContext();
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean hasUnlockMode(Context context, String account) {
		return prefs(context).contains(KEY_MODE + account);
	}

	public static int getUnlockMode(Context context, String account) {
		return prefs(context).getInt(KEY_MODE + account, 0);
	}

	public static void saveUnlockMode(Context context, String account, int mode) {
		prefs(context).edit().putInt(KEY_MODE + account, mode).commit();
	}

	/** @return the nodes of the saved pattern, or null when none is set */
	public static String getUnlockPattern(Context context, String account) {
		return prefs(context).getString(KEY_PATTERN + account, null);
	}

	public static void saveUnlockPattern(Context context, String account, String pattern) {
		prefs(context).edit().putString(KEY_PATTERN + account, pattern).commit();
	}
}
