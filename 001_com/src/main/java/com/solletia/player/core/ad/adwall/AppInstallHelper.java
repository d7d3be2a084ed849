package com.solletia.player.core.ad.adwall;

import android.content.Context;

import com.solletia.player.platform.activity.QvodUpdateHelper;
import com.solletia.player.utils.ToastUtils;

/**
 * 广告应用的安装与检查, 交给已有的 QvodUpdateHelper.installApk 和 ToastUtils.isAppInstalled。
 */
final class AppInstallHelper {

	private AppInstallHelper() {
	}

	static void installApk(Context context, String path) {
		QvodUpdateHelper.installApk(context, path);
	}

	static boolean isAppInstalled(Context context, String packageName) {
		return ToastUtils.isAppInstalled(context, packageName);
	}
}
