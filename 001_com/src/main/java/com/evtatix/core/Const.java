/*
 * Holds the app's shared constants, with almost no behaviour. They cover charset names, network
 * SSID names and their int indices, intent action strings, progress and error codes, command
 * codes, preference key names, event names, database path templates and an external cache path.
 * Only KEY_CACHE_PATH is computed; it is built from Environment.getExternalStorageDirectory() when
 * the class is first loaded. Several fields are public static but not final, so any code can
 * reassign them at runtime, and later readers then see the new value.
 */
package com.evtatix.core;

import android.os.Environment;

public class Const {
	/**
	 * Both are standard charset names that java.nio.charset.Charset.forName accepts; GB2312 is a
	 * Simplified Chinese encoding, separate from the UTF-8 default below.
	 */
	public static final String CHARSET = "GB2312";
	public static final String DEFAULT_CHARSET = "UTF-8";

	public static final String SHOWMSG_STRING = "SHOWMSG_STRING";

	// ---------目前老版本的 UA 或 USER_INFO s---------
	public static final String UA_CHINANET = "CDMA+WLAN";
	public static final String UA_CMCC = "G3WLAN";
	public static final String UA_UNICOM = "Chinaunicom /1.0 (Wlan Client;iOS4.1)";
	// ---------目前老版本的 UA 或 USER_INFO e---------

	// ---------service相关 s---------
	public static final int SSID_CMCC = 0;
	/**
	 * The five ints run consecutively from 0 to 4, so they can index a five-element array; each
	 * lines up with one name in the nested SSID class, e.g. SSID_CHINANET = 2 pairs with
	 * SSID.CHINA_NET.
	 */
	public static final int SSID_CMCC_EDU = 1;
	public static final int SSID_CHINANET = 2;
	public static final int SSID_UNICOM = 3;
	public static final int SSID_CHINANET_EDU = 4;

	// 0----cmcc 1----cmccedu 2----chinanet 3----chinaunicom 4----chinanetedu

	public final static class SSID {
		/**
		 * Exact network names with their case kept ("CMCC-edu", "ChinaNet-edu"); String.equals is
		 * case-sensitive, so changing the case here would stop any match against a scanned SSID
		 * string.
		 */
		public final static String CMCC = "CMCC";
		public final static String CMCC_EDU = "CMCC-edu";
		public final static String CHINA_NET = "ChinaNet";
		public final static String CHINA_UNICOM = "ChinaUnicom";
		public final static String CHINA_NET_EDU = "ChinaNet-edu";
	}

	public static final class ServiceAction {
		/**
		 * Intent actions match only on the exact string, so the value, not the field name, must
		 * stay in step between sender and receiver; a few values differ in form from their field
		 * names, e.g. ACTION_SERVICE and ACTION_APLEVEL_CHANGED.
		 */
		public static final String ACTION_SERVICE = "com.evtatix.qvod.WifiinService_wifiin";
		public static final String ACTION_REFRESH_UI = "com.evtatix.qvod.ACTION_REFRESH_UI";
		public static final String ACTION_LOGIN = "com.evtatix.qvod.ACTION_LOGIN";
		public static final String ACTION_LOGOFF = "com.evtatix.qvod.ACTION_LOGOFF";
		public static final String ACTION_PROBATION_NET = "com.evtatix.qvod.ACTION_PROBATION_NET";
		public static final String ACTION_BIND_USER = "com.evtatix.qvod.ACTION_BIND_USER";
		public static final String ACTION_CHECK_HEARD = "com.evtatix.qvod.ACTION_CHECK_HEARD";
		public static final String ACTION_TIMEOVER = "com.evtatix.qvod.ACTION_TIMEOVER";
		public static final String ACTION_PROBATION = "com.evtatix.qvod.ACTION_PROBATION";
		public static final String ACTION_APLEVEL_CHANGED = "com.evtatix.qvod.APLEVEL_CHANGED";
		public static final String ACTION_STEP_CHANGED = "com.evtatix.qvod.STEP_CHANGED";
		public static final String ACTION_REG = "com.evtatix.qvod.ACTION_REG";// 注册
		public static final String ACTION_REG_GETCODE = "com.evtatix.qvod.ACTION_REG_GETCODE";// 注册验证码
		public static final String ACTION_UPDATE_TIME = "com.evtatix.qvod.ACTION_UPDATE_TIME";// 在线测试时间
	}

	public static final class ConnectProcessStatus {
		/**
		 * Progress codes run 1001 to 1004 and the int error codes below run 2001 to 2013, so the
		 * ranges never overlap and the thousands digit tells the two kinds apart.
		 */
		public static final int INFO_OPEN_WIFI = 1001;
		public static final int INFO_GET_IP = 1002;
		public static final int INFO_TRY_AUTH_AP_PORTAL = 1003;
		public static final int INFO_CONNECTING = 1004;
	}

	public static final class ErrorCode {
		public static final int ERROR_UNKNOW = 2001;
		public static final int ERROR_UNUSED = 2002;
		public static final int ERROR_NO_CHECK_HOST = 2003;
		public static final int ERROR_BIND_FAIL = 2004;
		public static final int ERROR_SERVICE_BUSY = 2005;
		public static final int ERROR_DEVICE_SUPPORT = 2006;
		public static final int ERROR_VERSION_LOW = 2007;
		public static final int ERROR_LICENSE = 2008;
		public static final int ERROR_REJECT_REQUESE = 2009;
		public static final int ERROR_PERSON_FILL = 2010;
		public static final int ERROR_UNKNOWN_HOST = 2011;
		public static final int ERROR_ALREADY_BIND = 2012;
		public static final int ERROR_NO_BIND = 2013;
		
		/**
		 * These codes are four-character zero-padded strings, not ints: "0201" parsed as an int
		 * would lose its leading zero, so they must be compared as strings; the "01" and "02"
		 * prefixes split them into two groups.
		 */
		public static final String	ERR_MALICE_LOCAL	= "0201";
		public static final String	ERR_MALICE			= "0202";		
		public static final String	ERR_AUTHEN			= "0101";
		public static final String	ERR_LOCAL			= "0102";
		public static final String	ERR_GETACC			= "0103";
		public static final String	ERR_GETACC_TIMEOUT	= "0104";
		public static final String	ERR_LOCAL_OFFLINE	= "0105";
		public static final String	ERR_LONIN			= "0106";
		public static final String	ERR_OFFLINE			= "0107";
		public static final String	ERR_BAIDU			= "0108";
	}

	/**
	 * Command codes are not one sequence (21 to 29, 31 to 33, 40 to 45) but every value is
	 * distinct, so they can serve as switch cases; a new code must not reuse any of them.
	 */
	public static final int BOOT_COMPLETED = 41;
	public static final int STOP = 31;
	public static final int PROBATION = 21;
	public static final int REG = 22;
	public static final int REG_GETCODE = 23;
	public static final int LOGIN = 24;
	public static final int LOGOFF = 25;
	public static final int CHECK_HEARD = 26;
	public static final int TIMEOVER = 27;
	public static final int PROBATION_NET = 28;
	public static final int LOGOFF_NET = 29;
	public static final int RESUME = 32;
	public static final int UPLOAD_LOG = 40;
	public static final int EXIT_APP = 33;
	public static final int SCAN_RESULTS = 42;
	public static final int ALARM = 43;
	public static final int UPDATE_LOCAL_ACCOUNT = 44;
	public static final int BIND_USER = 45;

	// ----------------------recommender
	// s----------------------//
	public static String UMENG_CHANNEL = "UMENG_CHANNEL";
	/**
	 * Unlike most fields here these four are not final; the key names are strings and the two
	 * _DEFAULT values are plain ints, with RECOMMENDER_DEFAULT at -1.
	 */
	public static int UMENG_CHANNEL_DEFAULT = 100009999;
	public static String RECOMMENDER = "recommender";
	public static int RECOMMENDER_DEFAULT = -1;
	// ----------------------recommender
	// e----------------------//

	public static final String KEY_LOGOFF_MSG = "KEY_LOGOFF_MSG";

	// cookie
	public static final String cmcc_key_cookie = "CMCC_KEY_cookie";
	/**
	 * Each carrier has its own prefix (CMCC_KEY_, NET_KEY_, UNICOM_KEY_), so each network's stored
	 * logoff URL sits under a separate key and they don't overwrite one another.
	 */
	public static final String cmcc_key_url = "CMCC_KEY_logoffUrl";
	public static final String cmcc_key_req = "CMCC_KEY_logoutReq";

	public static final String net_key_url = "NET_KEY_logoffUrl";

	public static final String unicom_key_url = "UNICOM_KEY_logoffUrl";

	/**
	 * Each key's value is spelled exactly like its field name, so a key seen in stored data maps
	 * straight back to its constant.
	 */
	public static final String KEY_OPENID = "KEY_OPENID";
	public static final String KEY_NICKNAME = "KEY_NICKNAME";
	public static final String KEY_PRE = "KEY_PRE";
	public static final String KEY_SER = "KEY_SER";
	public static final String KEY_LOGININFO = "KEY_LOGININFO";
	public static final String KEY_POPSHOWING = "KEY_POPSHOWING";
	public static final String KEY_STOPTIME = "KEY_STOPTIME";
	public static final String KEY_ISLOGIN = "KEY_ISLOGIN";
	public static final String KEY_LOGINTYPE = "KEY_LOGINTYPE";
	public static final String KEY_LOGIN_TIME = "KEY_LOGIN_TIME";

	// 合作方应用ID
	public static final String KEY_PARDNERKEY = "KEY_PARDNERKEY";
	// 合作方用户ID
	public static final String KEY_PARDNERUSERID = "KEY_PARDNERUSERID";
	// 更新地址
	public static final String KEY_UPDATAURL = "KEY_UPDATAURL";

	// 常用信息
	public static final String KEY_MSGINFO = "KEY_MSGINFO";
	/**
	 * Event names whose values equal their field names; the ones up to ClickAboutBtn and the two
	 * WifiInfo names are not final, while ClickDianleBtn through ClickGrouPurchaseBtn are.
	 */
	public static String ClickCMCCBtn = "ClickCMCCBtn";
	public static String ClickCMCCeduBtn = "ClickCMCCeduBtn";
	public static String ClickChinaNetBtn = "ClickChinaNetBtn";
	public static String ClickChinaUnicomBtn = "ClickChinaUnicomBtn";
	public static String ClickChinaNetEduBtn = "ClickChinaNetEduBtn";
	public static String ClickDisconnectBtn = "ClickDisconnectBtn";
	public static String EnterPoints = "EnterPoints";
	public static String EnterPointDetail = "EnterPointDetail";
	public static String ClickRefreshBtn = "ClickRefreshBtn";
	public static String ClickObtainSilverBtn = "ClickObtainSilverBtn";
	public static String ClickGoodsObtainSilverBtn = "ClickGoodsObtainSilverBtn";
	public static String ClickBuySilverBtn = "ClickBuySilverBtn";
	public static String ClickSilverIntroduce = "ClickSilverIntroduce";
	public static String EnterVip = "EnterVip";
	public static String ClickVipBtn = "ClickVipBtn";
	public static String EnterBuyDetail = "EnterBuyDetail";
	public static String EnterSetting = "EnterSetting";
	public static String ClickAccountLoginBtn = "ClickAccountLoginBtn";
	public static String ClickMessageCenterBtn = "ClickMessageCenterBtn";
	public static String ClickSNSShareBtn = "ClickSNSShareBtn";
	public static String ClickCheckInBtn = "ClickCheckInBtn";
	public static String ClickHelpBtn = "ClickHelpBtn";
	public static String ClickFeedbackBtn = "ClickFeedbackBtn";
	public static String ClickAboutBtn = "ClickAboutBtn";
	public static final String ClickDianleBtn = "ClickDianleBtn";
	public static final String ClickAppRecommendationBtn = "ClickAppRecommendationBtn";
	public static final String ClickAppRecommendation2Btn = "ClickAppRecommendation2Btn";
	public static final String ClickWanpuBtn = "ClickWanpuBtn";
	public static final String ClickYoumiBtn = "ClickYoumiBtn";
	public static final String ClickGrouPurchaseBtn = "ClickGrouPurchaseBtn";
	public static String RefreshWifiInfo = "RefreshWifiInfo";
	public static String EnterWifiInfo = "EnterWifiInfo";

	/**
	 * Each carrier has a ConnectWith, a ConnectWithLocal and a ConnectingWithLocal name;
	 * ChinaNetSDK has only the ConnectWith form.
	 */
	public static final String ConnectWithCMCC = "ConnectWithCMCC";
	public static final String ConnectWithCMCCedu = "ConnectWithCMCCedu";
	public static final String ConnectWithChinaNet = "ConnectWithChinaNet";

	public static final String ConnectWithLocalCMCC = "ConnectWithLocalCMCC";
	public static final String ConnectWithLocalCMCCedu = "ConnectWithLocalCMCCedu";
	public static final String ConnectWithLocalChinaNet = "ConnectWithLocalChinaNet";

	public static final String ConnectingWithLocalCMCC = "ConnectingWithLocalCMCC";
	public static final String ConnectingWithLocalCMCCedu = "ConnectingWithLocalCMCCedu";
	public static final String ConnectingWithLocalChinaNet = "ConnectingWithLocalChinaNet";

	public static final String ConnectWithChinaNetSDK = "ConnectWithChinaNetSDK";
	public static final String ConnectWithChinaUnicom = "ConnectWithChinaUnicom";
	public static final String ConnectWithChinaNetEdu = "ConnectWithChinaNetEdu";

	public static final String ConnectWithLocalChinaUnicom = "ConnectWithLocalChinaUnicom";
	public static final String ConnectWithLocalChinaNetEdu = "ConnectWithLocalChinaNetEdu";

	public static final String ConnectingWithLocalChinaUnicom = "ConnectingWithLocalChinaUnicom";
	public static final String ConnectingWithLocalChinaNetEdu = "ConnectingWithLocalChinaNetEdu";

	/**
	 * The value starts with a lowercase t, unlike the field name and the other event names, so any
	 * matching on the string has to keep that case.
	 */
	public static final String TryConnectWithChinaNet = "tryConnectWithChinaNet";
	public static final String TryConnectWithChinaNetSuccess = "tryConnectWithChinaNetSuccess";

	/**
	 * Account keys use a CC_KEY_ prefix and app-state keys an APP_ prefix, while key_lastTime uses
	 * KEY_; none of these is final, so reassigning one changes the key that every later read and
	 * write uses.
	 */
	public static String key_acc = "CC_KEY_ACC";
	public static String key_pwd = "CC_KEY_PWD";
	public static String key_ses = "CC_KEY_SES";
	public static String key_channel = "CC_KEY_CHANNEL";
	public static String key_lastTime = "KEY_LASTTIME";

	public static String key_isLogin = "APP_ISLOGIN";
	public static String key_loginSSID = "APP_LOGIN_SSID";
	public static String key_user = "APP_USER";
	public static String key_user_isLogin = "APP_USER_ISLOGIN";
	public static String key_userPwd = "APP_USER_PWD";
	public static String key_settings = "APP_SETTINGS";
	public static final String BaoRuanZhuoMian = "brzm_ANDROID";
	public static final String DIANXINSDK = "dianxinsdk";

	/**
	 * Holds the same charset name as DEFAULT_CHARSET.
	 */
	public static final String WIFIIN_MESSAGE_TYPE = "UTF-8";

	public static final String UNREADCOUNT = "unreadcount";
	public static final String KEY_UID = "KEY_UID";
	public final static String WIFIIN = "0.9.9";

	public final static String ACCOUNTUPDATE = "accountUpdate";
	public final static String ACC_VERSION = "clientAccountsVersion";

	/**
	 * Uses a com.android.wifiin prefix, unlike the com.evtatix.qvod actions in ServiceAction, so a
	 * receiver must register this exact string.
	 */
	public final static String ACTION_UNREADMSGCNT = "com.android.wifiin.ACTION_UNREADMSGCNT";
	public final static String MODULE = "module";
	public final static String KEY_MSG = "message";
	public final static String KEY_CODE = "code";

	public final static String KEY_USERID = "KEY_USERID";

	/**
	 * Each template has one %s for String.format; e.g. String.format(dbPath, "a.b") gives
	 * "/data/data/a.b/databases/wifiin.db". These three are not final.
	 */
	public static String dbPath = "/data/data/%s/databases/wifiin.db";
	public static String path_msg = "/data/data/%s/databases/m.db";
	public static String path_code = "/data/data/%s/databases/c.db";
	/**
	 * String concatenation uses the File's toString, which is its path; the value is fixed once
	 * when Const is loaded, so a later change in external storage is not reflected here.
	 */
	public final static String KEY_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/.wifiin_sdk/cache_icon/";

}
