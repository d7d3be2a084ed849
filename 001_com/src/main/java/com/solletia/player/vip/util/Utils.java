package com.solletia.player.vip.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.regex.Pattern;

/**
 * VIP 登录与界面用到的检查
 */
public class Utils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 该界面是否是本应用最前面的界面 */
	public static boolean isActivityForground(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
		if (tasks != null) {
			for (ActivityManager.AppTask task : tasks) {
				ActivityManager.RecentTaskInfo info = task.getTaskInfo();
				if (info != null && info.topActivity != null) {
					return info.topActivity.getClassName().equals(activity.getClass().getName());
				}
			}
		}
		return activity.hasWindowFocus();
	}

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 登录名是否是邮箱 */
	public static boolean isVaildEmail(String name) {
		return name != null && EMAIL.matcher(name).matches();
	}
}
