package com.evtatix.common.util;

/**
 * 热点判断
 */
public class ApUtil {

	private static final String[] SUPPORTED_SSIDS = { "CMCC", "CMCC-edu", "ChinaNet", "ChinaNet-edu", "ChinaUnicom" };

	/** 是否为可认证的运营商热点，忽略大小写 */
	public static boolean isSupportedAP(String ssid) {
		if (ssid == null) {
			return false;
		}
		for (String s : SUPPORTED_SSIDS) {
			if (s.equalsIgnoreCase(ssid)) {
				return true;
			}
		}
		return false;
	}
}
