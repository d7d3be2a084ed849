package com.solletia.player.core.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.settings.SettingsStore;

/**
 * 启动辅助: checks the network before a job that downloads, starts pages, and names the local
 * files (thumbnails, screenshots, cached images) that the screens share.
 */
public class ActivityLauncher {
	/** 设置: 总是允许使用移动网络 */
	static final int KEY_ALWAYS_USE_3G = 264;

	/** 是否正在启动 (a screen started from here has not come up yet) */
	private static boolean launching;

	// ---- 网络检查 ----

	/**
	 * 网络是否可用于下载和播放: wifi or wired always, a mobile network when the setting allows
	 * it or this is a special client.
	 */
	public static boolean canUseNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return SettingsStore.getBoolean(context, KEY_ALWAYS_USE_3G, false) || isSpecialClient();
	}

	/** runs allowed when the network may be used, else denied (either may be null) */
	public static void checkNetworkAndRun(Context context, Runnable allowed, Runnable denied) {
		Runnable r = canUseNetwork(context) ? allowed : denied;
		if (r != null) {
			r.run();
		}
	}

	public static void checkNetwork(Context context, Runnable allowed, Runnable denied) {
		checkNetworkAndRun(context, allowed, denied);
	}

	public static void checkWifi(Context context, Runnable allowed, Runnable denied) {
		checkNetworkAndRun(context, allowed, denied);
	}

	public static void launch(Context context, Runnable allowed, Runnable denied) {
		checkNetworkAndRun(context, allowed, denied);
	}

	/** 特殊渠道 (always allowed on a mobile network) */
	public static boolean isSpecialClient() {
		return AppConfig.sharedFlag;
	}

	/** 直播是否可用 */
	public static boolean isLiveAvailable() {
		return AppConfig.liveEnabled;
	}

	/** 是否需要检查更新 (when the update switch is on and the network may be used) */
	public static boolean isNeedUpdate(Context context) {
		return !AppConfig.skipSettingUpdate && canUseNetwork(context);
	}

	// ---- 页面 ----

	/**
	 * 打开一个页面 (a fragment): PageActivity shows it, given the page's class name and its
	 * arguments as extras (pages read them from the arguments or the intent); newTask starts it
	 * from a non-screen context.
	 */
	public static void startFragment(Context context, Class<?> fragment, boolean newTask) {
		startFragment(context, fragment, newTask, null);
	}

	public static void startFragment(Context context, Class<?> fragment, boolean newTask, Bundle args) {
		Intent intent = new Intent();
		intent.setClass(context, PageActivity.class);
		intent.putExtra("fragment", fragment.getName());
		if (args != null) {
			intent.putExtras(args);
		}
		if (newTask || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		launching = true;
		context.startActivity(intent);
	}

	public static boolean isLaunching() {
		return launching;
	}

	/** 主界面恢复 */
	public static void clear() {
		launching = false;
	}

	public static void release() {
		launching = false;
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 关闭浏览器等页面时收起键盘 */
	public static void onActivityClose(Activity activity, View view) {
		hideSoftInput(activity, view);
	}

	// ---- 本地文件 ----

	private static String fileKey(String key) {
		return Integer.toHexString(key == null ? 0 : key.hashCode());
	}

	/** 视频缩略图 (by hash or path) */
	public static String getThumbnailPath(String key) {
		return AppConfig.getThumbnailDir() + fileKey(key) + ".jpg";
	}

	public static String getThumbPath(String key) {
		return getThumbnailPath(key);
	}

	/** 截图缓存 */
	public static String getScreenshotPath(String path) {
		return AppConfig.getThumbCacheDir() + fileKey(path) + ".jpg";
	}

	/** 网络图片的本地缓存 */
	public static String localPathOf(String url) {
		return AppConfig.getImageDir() + fileKey(url);
	}
}
