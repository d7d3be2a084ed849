package com.solletia.player.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.util.List;

/**
 * 提示、前台/运行状态、存储与网络的检查（不满足时给出提示）
 */
public class ToastUtils {

	private static final String SHORTCUT_ID = "launcher";

	public static void show(Context context, String text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void show(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showToastRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showText(Context context, String text) {
		show(context, text);
	}

	/** 有网络时返回 true，否则提示无网络 */
	public static boolean checkNetwork(Context context) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			return true;
		}
		show(context, "网络不可用，请检查网络设置");
		return false;
	}

	/** 存储卡可用时返回 true，否则提示 */
	public static boolean isStorageAvailable(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		show(context, "存储卡不可用");
		return false;
	}

	public static boolean isStorageReady(Context context) {
		return isStorageAvailable(context);
	}

	public static boolean isAvailable(Context context) {
		return isStorageAvailable(context);
	}

	/** 统计时长：毫秒换算为秒 */
	public static long formatTime(long millis) {
		return millis / 1000;
	}

	/** 两个经纬度之间的距离（千米） */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1);
		double r2 = Math.toRadians(lat2);
		double dLat = r2 - r1;
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6378.137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------- 进程与应用 ----------------

	/** 本应用是否在前台 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isAppForeground(Context context) {
		return isForeground(context);
	}

	public static boolean isAppRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.processName.equals(packageName) || info.processName.startsWith(packageName + ":")) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(200);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---------------- 桌面快捷方式 ----------------

	public static boolean hasShortcut(Context context) {
		if (Build.VERSION.SDK_INT < 26) {
			return false;
		}
		ShortcutManager sm = context.getSystemService(ShortcutManager.class);
		if (sm == null) {
			return false;
		}
		for (ShortcutInfo info : sm.getPinnedShortcuts()) {
			if (SHORTCUT_ID.equals(info.getId())) {
				return true;
			}
		}
		return false;
	}

	/** 在桌面建立启动 className 的快捷方式 */
	public static void createShortcut(Context context, String packageName, String className, int iconRes,
			String label) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(packageName, className));
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager sm = context.getSystemService(ShortcutManager.class);
			if (sm != null && sm.isRequestPinShortcutSupported()) {
				ShortcutInfo info = new ShortcutInfo.Builder(context, SHORTCUT_ID).setShortLabel(label)
						.setIcon(Icon.createWithResource(context, iconRes)).setIntent(launch).build();
				sm.requestPinShortcut(info, null);
			}
		}
	}
}
