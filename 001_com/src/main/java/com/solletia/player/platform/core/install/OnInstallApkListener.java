/*
 * Receives whether an install was confirmed, with the APK path and tag map.
 */
package com.solletia.player.platform.core.install;

import java.util.Map;

public interface OnInstallApkListener {
	public void onInstallApk(boolean isInstall, String path,
			Map<String, String> installTagMap);
}
