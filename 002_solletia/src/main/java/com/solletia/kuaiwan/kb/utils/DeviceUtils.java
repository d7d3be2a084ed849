package com.solletia.kuaiwan.kb.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.solletia.kuaiwan.kb.data.AppInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

	/** The device's Android id, or "" when there is none. */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The apps the user installed (no system apps), with label, package and icon. */
	public static List<AppInfoBean> getLacationApp(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppInfoBean> apps = new ArrayList<AppInfoBean>();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = info.applicationInfo;
			if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			AppInfoBean bean = new AppInfoBean();
			bean.setPkgName(info.packageName);
			bean.setName(String.valueOf(ai.loadLabel(pm)));
			bean.setIcon(ai.loadIcon(pm));
			apps.add(bean);
		}
		return apps;
	}
}
