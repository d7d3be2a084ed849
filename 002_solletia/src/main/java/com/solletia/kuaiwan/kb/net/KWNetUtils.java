package com.solletia.kuaiwan.kb.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solletia.kuaiwan.kb.constants.Config;

public class KWNetUtils {

	/** System property that points the game hall server addresses at another host, e.g. http://127.0.0.1:8080 */
	public static final String SERVER_PROPERTY = "kuaiwan.server";

	/** Whether a Wi-Fi connection is up, read from the current screen's context. */
	public static boolean wiFiIsValiable() {
		return wiFiIsValiable(Config.currentContext);
	}

	public static boolean wiFiIsValiable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** The url with its scheme and host replaced by the SERVER_PROPERTY address when that is set. */
	public static String serverUrl(String url) {
		String host = System.getProperty(SERVER_PROPERTY);
		if (host == null || host.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/]+", host);
	}
}
