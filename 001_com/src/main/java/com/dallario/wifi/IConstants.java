/*
 * Shared constants: version string, log tag, the ChinaNet SSID and minimum RSSI, preference file
 * and key names, wait intervals and business type codes. It extends IStateConstant, so classes
 * that implement it, such as GprsUtil and HandsetUtil, also get those constants and use names like
 * LOG_TAG and CHINANET_WIFI_SSID without qualifying them.
 */
package com.dallario.wifi;

public interface IConstants extends IStateConstant {
	// 版本信息
	public static final String	LOG_TAG						= "";
	public static final String	VERSION_CODE				= "3.0.1.5";

	// wifi相关
	public static final String	CHINANET_WIFI_SSID			= "ChinaNet";
	/**
	 * RSSI is in dBm, so readings are negative and values nearer zero mean a stronger signal; -85
	 * is at the weak end.
	 */
	public static final int		MIN_WIFI_RSSI				= -85;

	// 存储相关
	public static final String	PREFERENCE_STORE_NAME		= "chinanet_wifi";

	/**
	 * These are key names, not stored values; each one is the package name followed by a field
	 * suffix.
	 */
	public static final String	KEY_STORE_CARD_CODE			= "com.dallario.wifi.card_code";
	public static final String	KEY_STORE_HEART_BEATF		= "com.dallario.wifi.heart_beatF";
	public static final String	KEY_STORE_ACTIVATE_SERVER	= "com.dallario.wifi.activate_server";
	public static final String	KEY_STORE_HEARTBEAT_SERVER	= "com.dallario.wifi.heartbeat_server";
	public static final String	KEY_STORE_PING_SERVER		= "com.dallario.wifi.ping_server";

	public static final String	KEY_STORE_SMS_VALIDATION_FLAG			= "com.dallario.wifi.sms_validation_flag";
	public static final String	KEY_STORE_PORTAL_LOGOUT_URL				= "com.dallario.wifi.portal_logout_url";
	public static final String	KEY_STORE_ACCOUNT_CARD_CODE				= "com.dallario.wifi.account_card_code";
	public static final String	KEY_STORE_ACCOUNT_CARD_TYPE				= "com.dallario.wifi.account_card_type";
	public static final String	KEY_STORE_ACCOUNT_CARD_ACCOUNTVALIDTIME	= "com.dallario.wifi.account_card_accountValidTime";
	public static final String	KEY_STORE_ACCOUNT_CARD_LOGINPASTTIME	= "com.dallario.wifi.account_card_loginPastTime";
	public static final String	KEY_STORE_ACCOUNT_CARD_PWD				= "com.dallario.wifi.account_card_pwd";
	public static final String	KEY_STORE_ACCOUNT_CARD_EXPIRE_TIME		= "com.dallario.wifi.account_card_expire_time";
	public static final String	KEY_STORE_TERM_CODE						= "com.dallario.wifi.terminal_code";
	public static final String	KEY_STORE_CARD_MANAGER_SERVER			= "com.dallario.wifi.card_manager_server";
	public static final String	KEY_STORE_REDIRCT_NAME_SERVER			= "com.dallario.wifi.redirect_name_server";
	public static final String	KEY_STORE_CARD_MANAGER_SERVER_WHITE		= "com.dallario.wifi.card_manager_server_white";
	public static final String	KEY_STORE_ACTIVATE_SERVER_WHITE			= "com.dallario.wifi.activate_server_white";
	public static final String	KEY_STORE_PING_WHITE_NAME_SERVER		= "com.dallario.wifi.ping_white_name_server";

	public static final String	KEY_STORE_OPEN_CARD_MEMBERIDE			= "com.dallario.wifi.open_card_memberId";
	public static final String	KEY_STORE_OPEN_CARD_TUNNELDATA			= "com.dallario.wifi.open_card_tunnelData";
	public static final String	KEY_STORE_PHONE_NUMBER					= "com.dallario.wifi.phone_number";

	// 待机间隔
	public static final int		DAEMON_WAITING_INTERVAL_LAZY_SCAN		= 1 * 60 * 1000;
	/**
	 * Intervals are in milliseconds: 5 * 1000 is 5 seconds, against 60 000 ms for the lazy scan
	 * above.
	 */
	public static final int		DAEMON_WAITING_INTERVAL_BUSY_SCAN		= 5 * 1000;
	/**
	 * 25 000 ms, or 25 seconds, while the network timeout below is 20 000 ms.
	 */
	public static final int		DAEMON_WAITING_INTERVAL_OPEN_GPRS_TIMEOUT=25 * 1000;
	public static final int		DAEMON_WAITING_INTERVAL_NETWORK_TIMEOUT	= 20 * 1000;

	// 后台待机间隔
	public static final int		DAEMON_WAITING_INTERVAL_BACKGROUND		= 2 * 60 * 60 * 1000;
	
	
	/**
	 * Business types are plain int codes from 1 to 3, numbered separately from the callback result
	 * codes.
	 */
	public static final int BUSINESS_TYPE_FREE=1;//免费业务
	public static final int BUSINESS_TYPE_PACKAGE=2;//包月业务
	public static final int BUSINESS_TYPE_CARD=3;//点卡业务
	public static final String KEY_STORE_AD_SERVER = "";
}
