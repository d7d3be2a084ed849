package com.dallario.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.jni.JNI;

import java.net.InetAddress;

import org.robolectric.shadows.ShadowWifiInfo;

import stubs.server.WifiPortalServer;

import static org.robolectric.Shadows.shadowOf;

/** The carrier network of the tests: one portal and account server stand-in for the whole run, reached as the app's proxy. */
public final class WifiNetwork {

	private static WifiPortalServer server;

	private WifiNetwork() {
	}

	public static synchronized WifiPortalServer server() throws Exception {
		if (server == null) {
			JNI jni = JNI.getInstance();
			server = new WifiPortalServer(jni.getKey(0), jni.getIv(0));
			System.setProperty("wifi.proxy", "127.0.0.1:" + server.getPort());
			System.setProperty("wifiin.server", "127.0.0.1:" + server.getPort());
		}
		return server;
	}

	/** joins the device's Wi-Fi to the hotspot ssid */
	public static void join(Context context, String ssid) throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
		shadowOf(info).setMacAddress("02:00:00:00:00:01");
		shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.2"));
		shadowOf(wifi).setConnectionInfo(info);
	}
}
