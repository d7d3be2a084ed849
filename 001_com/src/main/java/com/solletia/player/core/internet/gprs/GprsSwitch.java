package com.solletia.player.core.internet.gprs;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solletia.player.util.PlayerApplication;

import java.lang.reflect.Method;

/**
 * 移动数据（GPRS）开关, through ConnectivityManager's hidden get/setMobileDataEnabled.
 * Both throw when the system does not offer them; callers catch.
 */
public class GprsSwitch {

	private static ConnectivityManager manager() {
		return (ConnectivityManager) PlayerApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static boolean isGprsOpen() throws Exception {
		ConnectivityManager cm = manager();
		Method get = cm.getClass().getMethod("getMobileDataEnabled");
		get.setAccessible(true);
		return (Boolean) get.invoke(cm);
	}

	public static void setGprsEnabled(boolean enabled) throws Exception {
		ConnectivityManager cm = manager();
		Method set = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
		set.setAccessible(true);
		set.invoke(cm, enabled);
	}
}
