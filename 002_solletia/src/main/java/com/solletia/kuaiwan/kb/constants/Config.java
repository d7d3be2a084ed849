/*
 * Central store of server endpoints, storage paths and device and user settings shared across the
 * app as static fields. Final strings fix the request URLs and the directory layout under external
 * storage. The non-final statics are public and writable, so readers see their defaults until some
 * code assigns them. Account URLs and storage paths are joined once when the class loads, so
 * changing a base constant changes every value built from it.
 */
package com.solletia.kuaiwan.kb.constants;

import android.app.Activity;
import android.os.Environment;

public final class Config {
	
	/**
	 * A static reference keeps the Activity reachable for as long as it stays assigned.
	 */
	public static Activity currentContext = null;
	/**
	 * Empty until assigned; the hash and P2P URL fields below share that default.
	 */
	public static String FLASH_HASH = "";
	public static String ROM_HASH = "";
	public static String FLASH_ION_P2P_URL = "";
	public static String ROM_EMULATOR_P2P_URL = "";
	
	public static String KUAIWAN_EMULATOR_P2P_URL ="";
	
	public static String KUAIWAN_EMULATOR_SIZE ="";
	
	/**
	 * Unlike the P2P fields, these start with HTTP addresses and remain writable.
	 */
	public static String FLASH_ION_HTTP_URL = "http://shortlink.example/android-ion/";
	public static String ROM_EMULATOR_HTTP_URL = "http://shortlink.example/android-mame/";
	public static String KUAIWAN__HTTP_URL = "http://shortlink.example/kw-android";

	/**
	 * Every URL_ constant in this class ends with a slash, so a segment appended to one needs no
	 * leading slash.
	 */
	public static final String URL_GAME_ALLINFOS = 
		"http://stc2.mobi.gamehub.example/game/";

	public static final String URL_RECOMMEND = 
		"http://stc2.mobi.gamehub.example/game/recommend/";
	
	public static final String URL_GAME_DETAIL = 
		"http://stc2.mobi.gamehub.example/game/detail/";
	
	public static final String URL_GAME_GUIDES = 
		"http://stc2.mobi.gamehub.example/game/guides/";

	public static final String URL_GUIDES = 
		"http://stc2.mobi.gamehub.example/guide/recommend/";
	
	public static final String URL_SPECIAL_RECOMMEND = 
		"http://stc2.mobi.gamehub.example/game/special/";
	
	public static final String URL_RANKINGS = 
		"http://stc2.mobi.gamehub.example/ranking/list/";
	
	public static final String URL_RANKING = 
		"http://stc2.mobi.gamehub.example/ranking/";
	
	public static final String URL_KEYWORDS = 
		"http://stc2.mobi.gamehub.example/keyword/list/";

	/**
	 * Requests from here through URL_SUBMIT_COMMENT go to the dyn2 host, except search
	 * suggestions, which use dyn3.
	 */
	public static final String URL_GAME_COMMENTS = 
		"http://dyn2.mobi.gamehub.example/comment/list/";
	
	public static final String URL_COMMENT_START_DOWNLOAD = 
		"http://dyn2.mobi.gamehub.example/download/start/";
	
	public static final String URL_COMMENT_CANCLE_DOWNLOAD = 
		"http://dyn2.mobi.gamehub.example/download/cancel/";
	
	public static final String URL_COMMENT_FINISH_DOWNLOAD = 
		"http://dyn2.mobi.gamehub.example/download/finish/";

	public static final String URL_USER_FEEDBACK = 
		"http://dyn2.mobi.gamehub.example/comment/feedback/";

	public static final String URL_SEARCH_GAMES = 
		"http://dyn2.mobi.gamehub.example/search/game/";

	public static final String URL_SEARCH_GUIDES = 
		"http://dyn2.mobi.gamehub.example/search/guide/";
	
	
	public static final String URL_SEARCH_WORDS = 
		"http://dyn3.gamehub.example/search/suggest/kw3/";
	
	public static final String URL_SUBMIT_COMMENT = 
		"http://dyn2.mobi.gamehub.example/comment/comment/";
	
	public static final String URL_UPDATE_GAMES = 
		"http://dyn2.mobi.gamehub.example/update/game/";
	
	public static final String URL_UPDATE_KUAIWAN = 
		"http://dyn2.mobi.gamehub.example/update/client/kuaibo/";
	
	public static final String URL_RECOMMEND_HOTTEST = 
		"http://stc2.mobi.gamehub.example/game/hottest/";
	
	public static final String URL_RECOMMEND_LATEST = 
		"http://stc2.mobi.gamehub.example/game/latest/";
	
	public static final String URL_RELATIVE_RECOMMEND = 
		"http://stc2.mobi.gamehub.example/game/relative_recommends/";
	
	/**
	 * The statistics endpoints sit on a separate host from the game content.
	 */
	public static final String URL_STATISTIC_COUNT = 
		"http://stats.gamehub.example/doc/";
		
	public static final String URL_STATISTIC_FPS = 
			"http://stats.gamehub.example/doc/";
	/**
	 * Same dyn2 host as the download start, cancel and finish URLs.
	 */
	public static final String URL_UPLOAD_SPEED_INFO = "http://dyn2.mobi.gamehub.example/download/info/";

	
	/*查询和升级flash,rom*/

	public static final String URL_QUERY_MYGAME_BY_PACKAGE = 
		"http://stc2.mobi.gamehub.example/folder/game/query/";

	public static final String URL_FLASH = 
		"http://stc2.mobi.gamehub.example/game/flash/list/";
	
	public static final String URL_ROM_MAME = 
		"http://stc2.mobi.gamehub.example/game/rom/list/";
	
	/**
	 * The only one of these four endpoints on the dyn2 host; the three above it use stc2.
	 */
	public static final String URL_FLASH_CONFIG = 
		"http://dyn2.mobi.gamehub.example/emulator/config/";
	
	
	
	/*
     * 图片缓存,修改这2个数值以设置缓存的图片个数
     */
	public static final int CACHE_IMAGE_TO_PHONE_SIZE = 1;
	public static final int CACHE_IMAGE_TO_SDCARD_SIZE = 10;
	
	//控制是否在传入sdcard后，自动创建路径。
	public static final boolean isAutoCreateFolder = true;
	
	/**
	 * Null and 0 until set, unlike the fixed VERSIONNAME string further down.
	 */
	public static String VERSION_NAME = null;
	public static int VERSION_CODE;
	
	public static final String kuaiwanPackageName="com.solletia.kuaiwan.kb";
	//隶属于模拟器的两个包名。
	public static final String romPackageName="com.seleuco.mame4all";
	public static final String ionPackageName="com.solletia.kuaiwan.ion";
	public static final String VERSIONNAME = "v2.0.11";
	public static int ROM_VERSION_CODE = -1;
	public static int ION_VERSION_CODE = -1;

	/**
	 * Starts as an empty string rather than null, like the device fields below.
	 */
	public static String USER_ID = "";

	/**
	 * 分辨率
	 */
	public static float density = 1.0f;
	
	public static float flash_rate = 1.0f;
	/**
	 * 设备名称
	 */
	public static String DEVICE_NAME = "";
	
	/**
	 * 设备ID
	 */
	public static String DEVICE_ID = "";
	
	/**
	 * Defaults describe an 800x480 landscape screen until reassigned.
	 */
	public static int screenWidth = 800;
	public static int screenHeight = 480;
	
	/**
	 * 分辨率
	 */
	public static String DEVICE_RESOLUTION = "";
	
	/**
	 * 设备宽度
	 */
	public static int DEVICE_WITHD = 0;
	
	/**
	 * 设备高度
	 */
	public static int DEVICE_HEIGHT = 0;
	
	/**
	 * 设备系统版本
	 */
	public static String DEVICE_OS_VERSION = "";

	/**
	 * 是否显示提示标志
	 */
	public static boolean NOTIFY_FLAG = true;
	
	/**
	 * 是否取图标标志
	 */
	public static boolean ICON_FLAG = true;
	
	/**
	 * 是否预览图照相标志
	 */
	public static boolean PREVIEW_IMG_FLAG = true;
	
	/**
	 * 安装包删除标志
	 */
	public static boolean AUTO_CLEAR_CACHE_FLAG = false;
	
	/**
	 * 游戏过滤标志
	 */
	public static boolean FILTER_FLAG = false;
	
	public static final String PERSONAL_KUAIWAN_HOST_ADYN = 
		"http://user.dyn.mobi.gamehub.example";
	/**
	 * Account URLs below are concatenated from this alias when the class initialises, so
	 * repointing it moves every /account/ endpoint at once; URL_PERSONAL_LOGIN, for example, is
	 * this host followed by /account/login/.
	 */
	public static final String PERSONAL_KUAIWAN_HOST = PERSONAL_KUAIWAN_HOST_ADYN;
	
	public static final String KUAIWAN_HOST_dyn = 
		"http://dyn2.mobi.gamehub.example";

	public static final String KUAIWAN_HOST_stc ="http://stc2.mobi.gamehub.example";
	public static final String KUAIWAN_PERSONAL_HOST = " ";

	public static final String URL_PERSONAL_CHECK_ACCOUNT = PERSONAL_KUAIWAN_HOST
			+ "/account/check/"; // 检查用户名是否已注册
	
	public static final String URL_PERSONAL_GENERATE_ACCOUNT = PERSONAL_KUAIWAN_HOST
			+ "/account/generate/"; // 创建随机用户名

	public static final String URL_PERSONAL_LOGIN_HARD = PERSONAL_KUAIWAN_HOST
			+ "/account/prelog/"; // 硬登录

	public static final String URL_PERSONAL_LOGIN = PERSONAL_KUAIWAN_HOST
			+ "/account/login/"; // 用户登录

	public static final String URL_PERSONAL_LOGOUT_LOGIN_HARD = PERSONAL_KUAIWAN_HOST
			+ "/account/logout/"; // 取消硬登录

	public static final String URL_PERSONAL_REGIST = PERSONAL_KUAIWAN_HOST
			+ "/account/register/"; // 注册

	public static final String URL_PERSONAL_FIND_PASSWORD = PERSONAL_KUAIWAN_HOST
			+ "/account/password/find/"; // 找回密码
	
	public static final String URL_PERSONAL_RESET_PASSWORD_BY_MOBILE = PERSONAL_KUAIWAN_HOST
	+ "/account/password/mobile/reset/"; // 手机找回密码

	public static final String URL_PERSONAL_MODIFY_PASSWORD = PERSONAL_KUAIWAN_HOST
			+ "/account/password/change/"; // 修改密码

	public static final String URL_PERSONAL_MODIFY_NICK_NAME = PERSONAL_KUAIWAN_HOST
	+ "/account/profile/edit/"; // 修改昵称

	public static final String URL_PERSONAL_BIND_PHONE = PERSONAL_KUAIWAN_HOST
	+ "/account/mobile/bind/"; // 绑定手机

	public static final String URL_PERSONAL_UNBIND_PHONE = PERSONAL_KUAIWAN_HOST
	+ "/account/mobile/bind/"; // 解绑手机

	public static final String URL_PERSONAL_GET_MOBILE_VERIFY = PERSONAL_KUAIWAN_HOST
	+ "/account/mobile/verify/get/"; // 获取手机验证码

	/**
	 * Purchase and recharge history use a separate payment host, not PERSONAL_KUAIWAN_HOST, so
	 * repointing that alias leaves them unchanged.
	 */
	public static final String URL_PERSONAL_EXPENSE_RECODER = "http://pay.gamehub.example/mobile/user/purchase/list/"; // 消费记录

	public static final String URL_PERSONAL_RECHARGE_RECODER = "http://pay.gamehub.example/mobile/kuaibi/charge/list/"; // 充值记录

	public static final String URL_PERSONAL_LOGOUT = PERSONAL_KUAIWAN_HOST
	+ "/account/offline/"; //退出登录

	/**
	 * Read from Environment once when Config loads, so a storage root that changes afterwards is
	 * not picked up by any path below.
	 */
	public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Internal data partition path, also fixed at class load.
	 */
	public static final String ANDROID_DATA_DIRECTORY = Environment.getDataDirectory().getPath(); //游戏引擎存储路径。
	
	public static final String SDCARD_PATH_KUAIWAN = SDCARD_ROOT_PATH + "/KuaiWan/"; // SDCARD快玩缓存总目录
	
	/**
	 * Paths nest by string joining: with root R, SDCARD_PATH_FLASH_ION is
	 * R/KuaiWan/downloads/Media/ion.apk.
	 */
	public static final String SDCARD_PATH_KUAIWAN_APP_DOWNLOAD = SDCARD_PATH_KUAIWAN + "downloads/";
	
	/**
	 * No trailing slash here, unlike the directories around it, so a file name needs a separator
	 * added before it.
	 */
	public static final String SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE = SDCARD_PATH_KUAIWAN_APP_DOWNLOAD + "Media";
	
	public static final String SDCARD_PATH_FLASH_ION = SDCARD_PATH_KUAIWAN_APP_DOWNLOAD +  "Media/ion.apk";
	
	public static final String SDCARD_PATH_ROM_EMULATOR = SDCARD_PATH_KUAIWAN_APP_DOWNLOAD +  "Media/rom.apk";
	
	public static final String SDCARD_PATH_KUAIWAN_APK = SDCARD_PATH_KUAIWAN_APP_DOWNLOAD +  "Media/kuaiwan.apk";
	
	/**
	 * Lies outside the KuaiWan directory, directly under the storage root.
	 */
	public static final String SDCARD_PATH_ROM = SDCARD_ROOT_PATH + "/ROMs/MAME4all/roms/";
	
	public static final String SDCARD_PATH_KUAIWAN_CACHE_IMAGE = SDCARD_PATH_KUAIWAN
			+ "cache/images/"; // SDCARD快玩图片缓存目录
	
	/**
	 * File-name pieces for downloads; DOWNLOAD_CACHE_FILE_DIR resolves to
	 * R/KuaiWan/downloads/Data/.
	 */
	public static final String DOWNLOAD_TEMP_FILE_NAME=".!mv";
	
	public static final String DOWNLOAD_CACHE_FILE_NAME = "_KuaiWan_downloads_Media_";
	public static final String DOWNLOAD_CACHE_FILE_NAME_MEM =".mem";
	public static final String DOWNLOAD_CACHE_FILE_NAME_TORRENT =".torrent"; //这里存储的是torrent文件。
	public static final String DOWNLOAD_CACHE_FILE_DIR = SDCARD_PATH_KUAIWAN_APP_DOWNLOAD + "Data/";
}
