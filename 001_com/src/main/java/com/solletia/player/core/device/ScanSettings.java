package com.solletia.player.core.device;

import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.util.PlayerApplication;

/**
 * 投屏设备扫描的设置: whether peers are scanned for, and whether the tip to open the N-screen
 * page is shown when one is found. Kept in the settings store.
 */
public class ScanSettings {
	static final int SCAN_ENABLED = 400;
	static final int SHOW_DIALOG = 401;

	public static boolean isEnabled() {
		return SettingsStore.getBoolean(PlayerApplication.getAppContext(), SCAN_ENABLED, false);
	}

	public static void setScanEnabled(boolean enabled) {
		SettingsStore.putBoolean(PlayerApplication.getAppContext(), SCAN_ENABLED, enabled);
	}

	/** true until the user ticks "no need to tip again" */
	public static boolean isShowDialog() {
		return SettingsStore.getBoolean(PlayerApplication.getAppContext(), SHOW_DIALOG, true);
	}

	public static void setShowDialog(boolean show) {
		SettingsStore.putBoolean(PlayerApplication.getAppContext(), SHOW_DIALOG, show);
	}
}
