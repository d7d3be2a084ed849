package com.solletia.player.core.internet.cnet.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.player.util.PlayerApplication;

/**
 * Keeps the ChinaNet Wi-Fi traffic (KB) and the login tip choice across runs.
 */
public class CnetTrafficStore {

	private static final String PREFS = "cnet_traffic";
	private static final String KEY_SURPLUS = "surplus_traffic";
	private static final String KEY_USED = "used_traffic";
	private static final String KEY_TIP_LOGIN = "need_tip_login";

	private static SharedPreferences prefs() {
		return PlayerApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 剩余流量, 未保存过时为 -1 */
	public static long getSurplusTraffic() {
		return prefs().getLong(KEY_SURPLUS, -1);
	}

	public static void saveSurplusTraffic(long surplus) {
		prefs().edit().putLong(KEY_SURPLUS, surplus).commit();
	}

	public static long getUsedTraffic() {
		return prefs().getLong(KEY_USED, 0);
	}

	public static void saveUsedTraffic(long used) {
		prefs().edit().putLong(KEY_USED, used).commit();
	}

	public static boolean isNeedTipLogin() {
		return prefs().getBoolean(KEY_TIP_LOGIN, true);
	}

	public static void setNeedTipLogin(boolean need) {
		prefs().edit().putBoolean(KEY_TIP_LOGIN, need).commit();
	}
}
