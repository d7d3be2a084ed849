package com.solletia.nscreen.client.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The phone's own Wi-Fi hotspot: while it is on, a Peer can be reached without a Wi-Fi connection.
 */
public class WifiAp {

	private final WifiManager wifiManager;

	public WifiAp(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Whether the hotspot is on; false where the system does not tell. */
	public boolean IsWifiApEnabled() {
		if (wifiManager == null) {
			return false;
		}
		try {
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(wifiManager);
		} catch (Exception e) {
			return false;
		}
	}
}
