package com.solletia.player.core.player.barrage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 弹幕设置: on or off, whether the first barrage has been played, and whether the low-battery tip
 * was shown in this run of the app.
 */
public class BarrageSettings {

	private static final String PREFS = "barrage_settings";
	private static final String KEY_ON = "barrage_on";
	private static final String KEY_FIRST = "first_play";

	private static boolean tipedLowBattery = false;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isBarrageOn(Context context) {
		return prefs(context).getBoolean(KEY_ON, true);
	}

	public static void setBarrageOn(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_ON, on).commit();
	}

	public static boolean isFirstPlay(Context context) {
		return prefs(context).getBoolean(KEY_FIRST, true);
	}

	public static void markFirstPlayDone(Context context) {
		prefs(context).edit().putBoolean(KEY_FIRST, false).commit();
	}

	public static boolean hasTipedLowBattery() {
		return tipedLowBattery;
	}

	public static void setTipedLowBattery() {
		tipedLowBattery = true;
	}
}
