/*
 * Turns Wifi network names into WifiConnectType values and groups those values into carrier codes.
 * getCurrentWifiType applies parseWifiType to the current SSID, and getBetterSignalWifi applies it
 * to each scan result. getCarrierCode looks types up in chinanetTypes and preferredTypes to give
 * 0, 1 or 2, and isSameCarrier compares those codes.
 */
package com.solletia.player.core.internet;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.NetworkUtils;

import java.util.List;

public class WifiConnectTypeHelper {
	
	/**
	 * getCarrierCode maps these types to 2, through isCmccType.
	 */
	public static final WifiConnectType[] preferredTypes = new WifiConnectType[] {
		WifiConnectType.CMCC,
		WifiConnectType.CMCC_EDU,
		WifiConnectType.CHINAUNICOM,
		WifiConnectType.CHINANET_EDU
	};

	/**
	 * 获取当前Wifi的连接类型
	 * 
	 * @return
	 */
	public static WifiConnectType getCurrentWifiType() {
		WifiConnectType type = WifiConnectType.NONE;
		int currentNetType = NetworkUtils.getNetworkType(PlayerApplication.getInstance());
		if (currentNetType == NetworkUtils.TYPE_WIFI) {
			String ssid = NetworkUtils.getSsid(PlayerApplication.getInstance());
			Logger.i("WifiConnectTypeHelper", "isNetworkAvailable ssid: " + ssid);
			type = parseWifiType(ssid);
		} 
		return type;
	}
	
	/**
	 * 获取当前扫描列表中最好的wifi
	 * @param context
	 * @return
	 */
	public static ScanResult getBetterSignalWifi(Context context) {
		ScanResult bestScanResult = null;
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scanList = manager.getScanResults();
		if (scanList == null) {
			Logger.d("WifiConnectTypeHelper", "getBetterSignalWifi scanList 扫描列表为空！");
			return bestScanResult;
		}
		Logger.d("WifiConnectTypeHelper", "getBetterSignalWifi scanList 扫描数量:" + scanList.size());
		WifiConnectType tempType;
		for (ScanResult scan : scanList) {
			Logger.d("WifiConnectTypeHelper", "getBetterSignalWifi scan:" + scan.SSID);
			tempType = parseWifiType(scan.SSID);
			if (tempType != WifiConnectType.NONE) {
				// The recognised network with the highest level is kept, and on equal levels the
				// earlier one stays. Example: CMCC at -70 and CHINANET at -60 gives the CHINANET
				// result.
				if (bestScanResult == null) {
					bestScanResult = scan;
				} else {
					if (bestScanResult.level < scan.level) {
						bestScanResult = scan;
					}
				}
			}
			
		}
		return bestScanResult;
	}
	
	/**
	 * 获取wifi类型
	 * 
	 * @param ssid
	 * @return
	 */
	public static WifiConnectType parseWifiType(String ssid) {
		WifiConnectType type = WifiConnectType.NONE;
		if (ssid != null && !ssid.equals("")) {
			// At least two characters are required before the quotes are stripped; a shorter name
			// returns NONE.
			if (ssid.length() < 2) {
				return type;
			}
			String preSsid = ssid;
			// Example: "cmcc-edu" loses its quotes, becomes CMCC_EDU once '-' is replaced and the
			// text is uppercased, and maps to that constant.
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				preSsid = ssid.substring(1, ssid.length() - 1);
			}
			preSsid = preSsid.replace("-", "_").toUpperCase();
			try {
				// Any name that is not a constant makes valueOf throw, and that is caught as NONE.
				type = WifiConnectType.valueOf(preSsid);
			} catch (IllegalArgumentException e) {
				type = WifiConnectType.NONE;
			}
		}
		return type;
	}
	
	public static final WifiConnectType[] chinanetTypes = new WifiConnectType[] {
		WifiConnectType.CHINANET
	};
	
	/**
	 * 判断Wifi类型是否是CHINANET 电信
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isChinanetType(WifiConnectType type) {
		for (WifiConnectType element: chinanetTypes) {
			if (element == type) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是同一个运营商的网络
	 * @param type1
	 * @param type2
	 * @return
	 */
	public static boolean isSameCarrier(WifiConnectType type1,
			WifiConnectType type2) {
		int carrier1 = getCarrierCode(type1);
		int carrier2 = getCarrierCode(type2);

		// Two unrecognised types both give 0, so they count as the same carrier.
		return carrier1 == carrier2;
	}

	/**
	 * 判断Wifi类型是否属于preferredTypes（移动、联通、教育网）
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isCmccType(WifiConnectType type) {
		for (WifiConnectType element : preferredTypes) {
			if (element == type) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取运营商代码
	 * @param type
	 * @return
	 */
	public static int getCarrierCode(WifiConnectType type) {
		// Example: CHINANET gives 1, and CHINANET_EDU gives 2 because it is in preferredTypes.
		// null gives 0, the same as NONE.
		int code = 0;
		if (type == WifiConnectType.NONE) {
			code = 0;
		} else if (isChinanetType(type)) {
			code = 1;
		} else if (isCmccType(type)) {
			code = 2;
		}
		return code;
	}

}
