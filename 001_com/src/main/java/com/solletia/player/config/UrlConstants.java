package com.solletia.player.config;

/**
 * 服务器地址. Each address is its server's base plus the path; with the system property
 * "solletia.server" (e.g. http://127.0.0.1:8080) set, each base moves onto that server as
 * WebUtils.toServerUrl does, so runs and tests reach the local stand-in server.
 */
public class UrlConstants {

	/** 接口服务器 */
	static final String API_HOST = "http://api.player.example";
	/** 统计服务器 */
	static final String STAT_HOST = "http://stats.example";
	/** 升级服务器 */
	static final String UPDATE_HOST = "http://dl.updates.example";
	/** 短信支付服务器 */
	static final String PAY_HOST = "https://pay.api.example";

	/** @return the default host, moved onto the "solletia.server" server when that is set */
	public static String base(String defaultHost) {
		return com.solletia.player.utils.http.WebUtils.toServerUrl(defaultHost);
	}

	// 书签
	public static final String ADD_BOOKMARK_URL = base(API_HOST) + "/bookmark/add/";
	public static final String UPLOAD_BOOKMARK_URL = base(API_HOST) + "/bookmark/upload/";
	public static final String UPLOAD_BOOKMARKS_URL = base(API_HOST) + "/bookmark/uploadlist/";
	public static final String UPLOAD_SYNC_URL = base(API_HOST) + "/bookmark/uploadsync/";
	public static final String SYNC_BOOKMARKS_URL = base(API_HOST) + "/bookmark/sync/";
	public static final String RECOMMEND_BOOKMARKS_URL = base(API_HOST) + "/bookmark/recommend/";
	public static final String POST_RECOMMEND_BOOKMARKS_URL = base(API_HOST) + "/bookmark/postrecommend/";

	// 站点
	public static final String HOT_SITES_URL = base(API_HOST) + "/site/hot/";
	public static final String MORE_SITES_URL = base(API_HOST) + "/site/more/";
	public static final String QVOD_SITES_URL = base(API_HOST) + "/site/qvod/";
	public static final String RECOMMEND_SITE_URL = base(API_HOST) + "/site/recommend/";
	public static final String TOP_CLICK_SITES_URL = base(API_HOST) + "/site/topclick/";
	public static final String SITE_SWITCH_URL = base(API_HOST) + "/site/switch/";
	public static final String WEBSITE_CORRECT_URL = base(API_HOST) + "/site/correct/";
	public static final String VANES_URL = base(API_HOST) + "/vanes/";

	// 搜索
	public static final String SEARCH_ASSOCIATE_URL = base(API_HOST) + "/search/associate/";
	/** 搜索页地址, the encoded key word is appended */
	public static final String SEARCH_URL_PREFIX = base(API_HOST) + "/search/?kw=";

	// 其他接口
	public static final String BDPLAY_HASH_URL = base(API_HOST) + "/playhash/";
	public static final String SENSITIVE_KEY_URL = base(API_HOST) + "/sensitive/key/";
	public static final String SENSITIVE_WORD_URL = base(API_HOST) + "/sensitive/word/";
	public static final String FEEDBACK_URL = base(API_HOST) + "/feedback/";
	public static final String AD_SWITCH_URL = base(API_HOST) + "/adswitch/";

	// 统计
	public static final String STAT_URL = base(STAT_HOST) + "/stat/";
	public static final String AD_WALL_STAT_URL = base(STAT_HOST) + "/adwall/";

	// 升级
	public static final String UPGRADE_INI_URL = base(UPDATE_HOST) + "/android/upgrade.ini";
	public static final String UPGRADE_PROPERTIES_URL = base(UPDATE_HOST) + "/android/upgrade.properties";
	/** UpdateManager tells the answers apart by these: the version properties, then the channel ini */
	public static String upgradeInfoUrl = UPGRADE_PROPERTIES_URL;
	public static String upgradeChannelsUrl = UPGRADE_INI_URL;

	// 短信支付
	public static final String SP_BIND_PHONE = base(PAY_HOST) + "/sp/bindphone/";
	public static final String SP_BIND_STATUS = base(PAY_HOST) + "/sp/bindstatus/";
	public static final String SP_PAY_ORDER = base(PAY_HOST) + "/sp/payorder/";
	public static final String SP_ORDER_STATUS = base(PAY_HOST) + "/sp/orderstatus/";
}
