/*
 * Scans installed packages, keeps only non-system ones as AppEntry records, and stores them in a
 * static cache that later calls return as the same list object until clearCache resets it.
 */
package com.solletia.player.activity.tuitui.pick.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solletia.player.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表加载类
 */
public class InstalledAppLoader {
	static List<AppEntry> cachedApps;

	public static List<AppEntry> loadInstalledApps(Context context) {
		if (cachedApps != null && cachedApps.size() > 0) {
			return cachedApps;
		}

		List<AppEntry> retList = new ArrayList<AppEntry>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> appList = pm.getInstalledPackages(0);
		for (PackageInfo pkgInfo : appList) {
			// Skips any package whose application flags include the system flag.
			if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppEntry app = new AppEntry();
				app.appName = pkgInfo.applicationInfo.loadLabel(pm).toString();
				app.packageName = pkgInfo.packageName;
				app.icon = pkgInfo.applicationInfo.loadIcon(pm);
				app.filePath = pkgInfo.applicationInfo.publicSourceDir;
				app.size = FileUtils.getFileSizeText(app.filePath);
				// A null size text becomes "0M" so the cell still shows a value.
				if (app.size == null) {
					app.size = "0M";
				}
				retList.add(app);
			}
		}
		// 缓存非空结果
		if (retList.size() > 0) {
			// An empty scan is left uncached, so the next call scans again.
			cachedApps = retList;
		}
		return retList;
	}

	public static void clearCache() {
		cachedApps = null;
	}
}
