package com.solletia.player.config;

import android.os.Environment;

import com.solletia.player.tuitui.setting.AppSetting;

import java.io.File;
import java.util.List;

/**
 * 应用配置: screen metrics, switches that the setting servers turn on or off, the keys the app
 * encrypts its own stored data with, and the folders it keeps its files in.
 */
public class AppConfig {

	public static boolean DEBUG = false;

	// 屏幕
	public static float density = 1.0f;
	public static int screenWidth;
	public static int screenHeight;
	public static int windowsHeight;
	public static int statusBarHeight;

	// 本地数据加密密钥
	public static final String CIPHER_KEY = "player_cipher_key";
	public static final String USER_INFO_KEY = "player_user_info";
	public static final String AD_DATA_KEY = "player_ad_data";
	public static final String DETAIL_CIPHER_KEY = "player_ad_detail";
	public static final String ENCRYPT_KEY = "player_buffer_stat";
	public static final String OFFLINE_STAT_KEY = "player_offline_stat";
	public static String siteCipherKey = "player_site_key";
	public static final String VALIDATE_KEY_SEED = "player_live_validate";

	/** 接口返回中数据所在的键 */
	public static final String DATA_KEY = "data";
	/** 转码接口的解析方式 */
	public static final boolean TRANSCODE_PARSE_MODE = true;
	/** 支持的积分兑换类型 */
	public static final int[] SUPPORTED_EXCHANGE_TYPES = { 1, 2 };

	// 服务器开关
	public static boolean USE_TT = true;
	public static boolean LOCATE_LIMIT_TT = false;
	public static boolean useTT = true;
	public static boolean locateLimitTT = false;
	public static boolean OPEN_BUFFER_AD = false;
	public static boolean OPEN_GIFT_AD = false;
	public static boolean OPEN_CARD_MUST_GRPS = false;
	public static boolean NEW_ACCOUNT_UI = true;
	public static boolean adEnabled = true;
	public static boolean showAdWall = true;
	public static boolean liveEnabled = true;
	public static boolean tvLiveEnabled = true;
	public static boolean udiskEnabled = true;
	public static boolean transferEnabled = true;
	public static boolean urlEnabled = true;
	public static boolean usePayActivity = true;
	public static boolean useNewAccountInfo = true;
	public static boolean reorderDisabled = false;
	public static boolean enableChannelLongClick = true;
	public static boolean hideNavigationBar = false;
	public static boolean mockLocationEnabled = false;
	public static boolean skipSettingUpdate = false;
	public static boolean sharedFlag = false;
	public static boolean flagA;
	public static boolean flagB;

	// 直播间的支付与商品配置, filled from the live servers
	public static List payConfigs;
	public static List productList;
	public static List rechargeOptions;

	// 直播间缓存目录
	public static String cacheDir = getCacheDir();
	public static String photoCachePath = getCacheDir() + "photo/";

	/** 读取配置: the folders are made ready */
	public static void loadConfig() {
		new File(getRootDir()).mkdirs();
		new File(getCacheDir()).mkdirs();
		new File(photoCachePath).mkdirs();
	}

	/** 释放配置 */
	public static void releaseConfig() {
		payConfigs = null;
		productList = null;
		rechargeOptions = null;
	}

	/** 升级文件的地址 */
	public static String getUpdateBaseUrl() {
		return UrlConstants.base(UrlConstants.UPDATE_HOST) + "/android/";
	}

	// 目录
	public static String getSdcardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	public static String getRootPath() {
		return getSdcardDir() + "qvod";
	}

	public static String getRootDir() {
		return getRootPath() + "/";
	}

	public static String getStoragePath() {
		return getRootPath();
	}

	public static String getDownloadDir() {
		return getRootDir() + "download/";
	}

	public static String getP2pSavePath() {
		return getDownloadDir();
	}

	/** TuiTui's received files: the folder its service saves them in */
	public static String getTTSavePath() {
		return AppSetting.getFileSavePath();
	}

	public static String getMergeDir() {
		return getRootDir() + "merge/";
	}

	public static String getImageDir() {
		return getRootDir() + "image/";
	}

	public static String getCacheDir() {
		return getRootDir() + "cache/";
	}

	public static String getTempDir() {
		return getRootDir() + "temp/";
	}

	public static String getThumbnailDir() {
		return getRootDir() + "thumbnail/";
	}

	public static String getThumbCacheDir() {
		return getCacheDir() + "thumb/";
	}

	public static String getLogDir() {
		return getRootDir() + "log/";
	}

	public static String getPluginDir() {
		return getRootDir() + "plugin/";
	}

	public static String getCmReaderPath() {
		return getRootDir() + "cmreader/";
	}

	public static String getHeadImageDir() {
		return getRootDir() + "head/";
	}

	public static String getHeadImagePath() {
		return getHeadImageDir() + "head.jpg";
	}

	/** 默认头像 */
	public static String getDefaultHead() {
		return getHeadImageDir() + "default.jpg";
	}

	public static String getApkFilePath() {
		return getDownloadDir() + "update.apk";
	}

	/** HTTP下载中的升级文件, moved to getApkFilePath when complete */
	public static String getDownloadFilePath() {
		return getDownloadDir() + "update.apk.tmp";
	}

	public static String getDeviceIdFilePath() {
		return getRootDir() + ".deviceid";
	}

	public static String getOfflineStatPath() {
		return getRootDir() + "stat/offline.dat";
	}

	public static String getBufferStatPath() {
		return getRootDir() + "stat/buffer.dat";
	}

	public static String getAdWallStatPath() {
		return getRootDir() + "stat/adwall.dat";
	}

	public static String getAdCachePath() {
		return getCacheDir() + "ad/";
	}

	public static String getAdDataPath() {
		return getAdCachePath() + "ad.dat";
	}

	public static String getAdImageDir() {
		return getAdCachePath() + "image/";
	}

	public static String getAdVideoDir() {
		return getAdCachePath() + "video/";
	}

	public static String getAdGameCacheDir() {
		return getAdCachePath() + "game/";
	}

	public static String getAdGameDetailDir() {
		return getAdGameCacheDir() + "detail/";
	}

	/** 导入时预设的文件夹（末尾不带 "/"，导入界面按去掉末尾斜杠的路径比较） */
	public static String[] getPresetFolders() {
		return new String[] { getRootDir() + "download", getRootDir() + "tuitui", getRootDir() + "merge" };
	}

	/** 扫描时另加的文件夹 */
	public static String[] getExtraScanDirs() {
		return new String[] { getDownloadDir(), getTTSavePath() };
	}

	private static com.nostra13.universalimageloader.core.DisplayImageOptions headImageOptions;

	/** 头像的显示选项: cached in memory and on disk, the default head while loading or on failure */
	public static synchronized com.nostra13.universalimageloader.core.DisplayImageOptions getHeadImageOptions() {
		if (headImageOptions == null) {
			headImageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageOnLoading(com.solletia.player.R.drawable.ic_login_btn_head)
					.showImageForEmptyUri(com.solletia.player.R.drawable.ic_login_btn_head)
					.showImageOnFail(com.solletia.player.R.drawable.ic_login_btn_head).build();
		}
		return headImageOptions;
	}
}
