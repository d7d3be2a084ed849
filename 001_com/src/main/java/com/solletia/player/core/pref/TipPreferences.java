package com.solletia.player.core.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 提示框的"不再提示"选择, kept under the tip's numeric id in its own preferences file.
 */
public class TipPreferences {
	public static final String PREFS_NAME = "tip_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 用户是否选了不再提示 */
	public static boolean isNoTip(Context context, int id) {
		return prefs(context).getBoolean("no_tip_" + id, false);
	}

	public static void setNoTip(Context context, int id, boolean noTip) {
		prefs(context).edit().putBoolean("no_tip_" + id, noTip).commit();
	}
}
