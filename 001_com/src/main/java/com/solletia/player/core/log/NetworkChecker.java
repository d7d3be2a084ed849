/*
 * Decides whether networking is usable: one method probes a test URL and accepts only the body
 * "ok", and the other weighs connection type against a user setting.
 */
package com.solletia.player.core.log;

import android.content.Context;

import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.settings.SettingsStore;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.http.WebUtils;

public class NetworkChecker {
	
	public static boolean isNetworkOk() {
		boolean ret = false;
		try {
			String result = WebUtils.doGet("http://android.dl.player.example/android/test_net");
			if ((result != null) && result.equals("ok")) {
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean canUseNetwork(Context ctx) {
		boolean ret = true;

		// Wi-Fi or VPN always allows use; otherwise a mobile link is required, plus either setting
		// 264 or a special client.
		if ((NetworkUtils.isWifiConnected(ctx) == false)
				&& (NetworkUtils.isVpnConnected(ctx) == false)) {
			boolean isAlwaysUse3G = SettingsStore.getBoolean(ctx, 264, false);
			if ((NetworkUtils.isMobileConnected(ctx) == false)
					|| ((isAlwaysUse3G == false) && (ActivityLauncher.isSpecialClient() == false))) {
				ret = false;
			}
		}

		return ret;
	}

}
