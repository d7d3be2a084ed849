package com.solletia.player.util;

import android.app.Application;
import android.content.Context;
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
    public static int WIFI_STATE = 1; // wifi 默认关闭
    public static boolean sdCardAvailable = true; // SD卡是否可用
	public static boolean isTab = false;
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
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
