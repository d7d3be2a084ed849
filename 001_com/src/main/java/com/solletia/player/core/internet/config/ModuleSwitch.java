package com.solletia.player.core.internet.config;

/**
 * 免费Wifi模块开关: the carrier Wi-Fi feature as a whole. It is on in this build; the user's own
 * setting and the scan switch are kept by WifiConnectMediator.
 */
public class ModuleSwitch {

	private static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

}
