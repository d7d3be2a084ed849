package com.solletia.player.core.internet;

/**
 * 
 * 描述：Wifi连接类型
 */
public enum WifiConnectType {
	
	/**
	 * Constant names must equal an SSID after uppercasing and turning hyphens into underscores,
	 * because parseWifiType uses valueOf. For example, "cmcc-edu" maps to CMCC_EDU.
	 */
	NONE,			// 没有
	CHINANET,		// 电信wifi
	CHINANET_EDU,	// 教育网wifi
	CHINAUNICOM,	// 联通wifi
	CMCC,			// 移动wifi
	CMCC_EDU		// 移动校园wifi

}
