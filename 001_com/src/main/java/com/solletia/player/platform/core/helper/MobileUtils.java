package com.solletia.player.platform.core.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机卡运营商判断
 */
public class MobileUtils {

	/** 中国移动的 SIM 卡 (MCC+MNC 46000/46002/46007/46008) */
	public static boolean isMoblieUser(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return false;
		}
		String operator = tm.getSimOperator();
		return "46000".equals(operator) || "46002".equals(operator)
				|| "46007".equals(operator) || "46008".equals(operator);
	}
}
