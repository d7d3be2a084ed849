/*
 * Application singleton that opens the app's four SharedPreferences stores and registers the cloud
 * service once at process start. It also fills global flags for release mode, debug logging, Wi-Fi
 * state and SD card. Its static getters return the instance stored in onCreate, so they yield null
 * if called before that. It holds UI flags shared across screens (launching, menu, private mode,
 * unlocked) and broadcasts private-mode changes. Other classes read static stores such as
 * mSettings directly, for example PlayerActivity's orientation setting and QpadDevice's UID.
 */
package com.solletia.player.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;

import com.solletia.player.R;

public class PlayerApplication extends Application{
	public static final String TAG="PlayerApplication";
	public static final String USER_BEHAVIOR = "UserBehavior";
	public static final String P2P_CLOUD_FILE_SIZE = "P2PCloudFileSize";
	public static final String MEDIA_STOP_POSITION = "MediaStopPosition";
	public static final String P2P_SERVICE_SHARED = "ServiceUsedSharedPreference";
	public static final String SETTING = "Settings";
	/**
	 * Assigned in onCreate; readers such as PlayerActivity.setOrientation depend on that having
	 * run, which holds because Android creates the Application before any activity.
	 */
	public static SharedPreferences mSettings;
	public static SharedPreferences mP2PCLoudFileSize;
	public static SharedPreferences mUserBehavior;
	public static SharedPreferences mP2PServiceShared;
	/** application退出时间key */
	public final static String APP_EXIT_TIME="app_exit_time";
	/** application累计使用时间key */
	public final static String APP_USE_TIME="app_use_time";
	public final static String APP_IS_FIRST_LAUNCH = "app_is_first_launch";
	/*
	 * 全局的静态变量
	 */
    public static boolean IS_RELEASE = true; //release模式 默认
    /**
     * 1 equals WifiManager.WIFI_STATE_DISABLED, the same value onCreate falls back to when no
     * WifiManager is available.
     */
    public static int WIFI_STATE = 1; // wifi 默认关闭
    public static boolean sdCardAvailable = true; // SD卡是否可用
	public static boolean isTab = false;

	/** 本应用实例 */
	private static PlayerApplication instance;
	/** 百度地图管理器, made by the radar map when first shown */
	public com.baidu.mapapi.BMapManager mapManager;
	/** 是否正在启动主界面 */
	private boolean launching;
	/** 侧边菜单是否显示 */
	private boolean menuShowing;
	/** 是否处于私密模式, and whether it has been unlocked */
	private boolean privateMode;
	/**
	 * Cleared by setPrivateMode(false), so an unlock never outlasts private mode.
	 */
	private boolean unlocked;

	/**
	 * getInstance, getAppContext, getContext and getGlobalContext all return the same object, set
	 * in onCreate, and return null before then.
	 */
	public static PlayerApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** 全局上下文 (the same as getAppContext) */
	public static Context getGlobalContext() {
		return instance;
	}

	/**
	 * getResString and getFormattedString behave the same: both format the resource with args
	 * through Context.getString, and both throw NullPointerException if called before onCreate
	 * sets instance.
	 */
	public static String getResString(int resId, Object... args) {
		return instance.getString(resId, args);
	}

	public static String getAppString(int resId) {
		return instance.getString(resId);
	}

	public static String getFormattedString(int resId, Object... args) {
		return instance.getString(resId, args);
	}

	/** 主界面创建时调用: the stores opened in onCreate are opened again if released */
	public void init() {
		// Only mSettings is reopened here; the other three stores are assigned only in onCreate.
		if (mSettings == null) {
			mSettings = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		}
	}

	/** 主界面退出时调用 */
	public void release() {
		// Resets only the launching and menu flags; private mode and the unlock state survive.
		launching = false;
		menuShowing = false;
	}

	public boolean isNetworkAvailable() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either the service lookup or the active network may be null, and both cases report no
		// network.
		android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public boolean isLaunching() {
		return launching;
	}

	public void setLaunching(boolean launching) {
		this.launching = launching;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setMenuShowing(boolean menuShowing) {
		this.menuShowing = menuShowing;
	}

	public boolean isPrivateMode() {
		return privateMode;
	}

	/** 退出私密模式时也回到未解锁状态 */
	public void setPrivateMode(boolean privateMode) {
		this.privateMode = privateMode;
		if (!privateMode) {
			unlocked = false;
		}
		// the pages and the menu follow the mode through this broadcast
		Intent changed = new Intent("action_private_mode_changed");
		changed.putExtra("extraIsPrivateMode", privateMode);
		sendBroadcast(changed);
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	/**
	 * 注册并启动平台服务: the cloud (user) service is registered when the app starts (the main
	 * screen listens to it before this runs) and started here.
	 */
	public void startServices() {
		// A new CloudService is registered only when none is registered; either way start() runs
		// on whichever instance the registry holds. onCreate normally has registered one already.
		if (!com.solletia.player.core.platform.PlatformRegistry.isRegistered(
				com.solletia.player.core.platform.PlatformRegistry.CLOUD_SERVICE)) {
			com.solletia.player.core.platform.PlatformRegistry.register(
					com.solletia.player.core.platform.PlatformRegistry.CLOUD_SERVICE,
					new com.solletia.player.core.platform.CloudService(this));
		}
		((com.solletia.player.core.platform.CloudService) com.solletia.player.core.platform.PlatformRegistry
				.getService(com.solletia.player.core.platform.PlatformRegistry.CLOUD_SERVICE)).start();
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		// instance is set first so that the static getters work for everything after it, including
		// code reached from the calls below.
		instance = this;
		// the image loader the screens display with (UIL); QvodMainActivity destroys it on exit
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
		// Registers on every process start without checking; startServices later finds this entry
		// and just starts it.
		com.solletia.player.core.platform.PlatformRegistry.register(
				com.solletia.player.core.platform.PlatformRegistry.CLOUD_SERVICE,
				new com.solletia.player.core.platform.CloudService(this));
		//将配置文件中的setting数据进行获取
		mSettings = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		mP2PCLoudFileSize = getSharedPreferences(P2P_CLOUD_FILE_SIZE, Context.MODE_PRIVATE);
		mUserBehavior = getSharedPreferences(USER_BEHAVIOR, Context.MODE_PRIVATE);
		mP2PServiceShared = getSharedPreferences(P2P_SERVICE_SHARED, Context.MODE_PRIVATE);
		// 区别debug和release版本。
        IS_RELEASE = "true".equalsIgnoreCase(getString(R.string.is_release));
        Log.DEBUG = QvodTools.isDebugMode(getApplicationContext());
        // 获取 wifi 初始状态。 
        WifiManager wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE); 
        // Without a WifiManager the state is taken as disabled.
        WIFI_STATE= (wifiManager != null) ? wifiManager.getWifiState(): WifiManager.WIFI_STATE_DISABLED;
        // 获取 SD可用状态
        sdCardAvailable = QvodTools.checkSDPath();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onLowMemory() {
		Log.w(TAG, "");
		super.onLowMemory();
	}
	@Override
	public void onTerminate() {
		Log.w(TAG, "--------onTerminate--------");
		super.onTerminate();
	}
	
	

}
