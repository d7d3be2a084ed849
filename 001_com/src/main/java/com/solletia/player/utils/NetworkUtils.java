package com.solletia.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络状态。getNetworkType 的取值：1 WIFI，2 3G 及以上，3 2G，4 无网络
 */
public class NetworkUtils {

	public static final int TYPE_WIFI = 1;
	public static final int TYPE_3G = 2;
	public static final int TYPE_2G = 3;
	public static final int TYPE_NONE = 4;

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkUp(Context context) {
		return isNetworkAvailable(context);
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return TYPE_2G;
			default:
				return TYPE_3G;
		}
	}

	public static boolean isWifiConnected(Context context) {
		return getNetworkType(context) == TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		int type = getNetworkType(context);
		return type == TYPE_3G || type == TYPE_2G;
	}

	public static boolean isMobileNetwork(Context context) {
		return isMobileConnected(context);
	}

	public static boolean is3GNetwork(Context context) {
		return getNetworkType(context) == TYPE_3G;
	}

	/** 只在 WIFI 下自动下载 */
	public static boolean isDownloadAllowed(Context context) {
		return isWifiConnected(context);
	}

	public static boolean isVpnConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_VPN;
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	/** 当前连接的 WIFI 名称（去掉引号），未连接 WIFI 时返回 null */
	public static String getWifiSsid(Context context) {
		if (!isWifiConnected(context)) {
			return null;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return null;
		}
		String ssid = info.getSSID();
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public static String getSsid(Context context) {
		return getWifiSsid(context);
	}

	public static String getConnectedWifi(Context context) {
		return getWifiSsid(context);
	}
}
