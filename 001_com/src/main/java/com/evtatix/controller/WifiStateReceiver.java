/*
 * Handles three Wi-Fi system broadcasts for WifiinQvodService. Scan results rebuild the service's
 * level_map of supported hotspots, RSSI changes refresh the entry for the current SSID, and
 * network-state changes mark the controller as connected. Every update writes straight into fields
 * of the service and its Controler, which the binder and the timers read.
 */
package com.evtatix.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.evtatix.common.util.ApUtil;
import com.evtatix.tools.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 1、初始化wifi热点的信号强度，让所有系统支持的热点信号的扫描都保存在Map中，以供UI调用显示热 点的信号强度。
 * 2、更新当前SSID的信号强度。
 * 3、当Wifi热点的状态发生变化时，记录连接状态
 */
class WifiStateReceiver extends BroadcastReceiver {
	final WifiinQvodService service;

	WifiStateReceiver(WifiinQvodService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionString = intent.getAction();
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(actionString)) {
			List<ScanResult> results = WifiinQvodService.wifi.getScanResults();
			List<ScanResult> list = new ArrayList<ScanResult>();
			if (results != null && results.size() != 0) {
				for (ScanResult scanResult : results) {
					// Keeps only supported hotspots with a level above -86 dBm; for example, a
					// supported AP at -90 is dropped.
					if (ApUtil.isSupportedAP(scanResult.SSID) && scanResult.level > -86)
						list.add(scanResult);
				}
			}// if

			// Orders by the decimal text of each level compared as strings, then by SSID; this
			// order decides which duplicate SSID addScanResultToMap keeps, since it keeps the
			// first one it sees.
			Collections.sort(list, new Comparator<ScanResult>() {
				@Override
				public int compare(ScanResult scanResult, ScanResult other) {
					String level = new StringBuilder().append(scanResult.level).toString();
					String otherLevel = new StringBuilder().append(other.level).toString();
					int result = level.compareTo(otherLevel);
					if (result == 0)
						result = scanResult.SSID.compareTo(other.SSID);
					return result;
				}
			});
			// 保存热点的信号强度
			if (service.ISSCAN) {
				service.level_map = service.addScanResultToMap(list);
				Log.e("扫描的结果", service.level_map.toString());
			}

		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(actionString)) {
			WifiInfo wifiInfo = WifiinQvodService.wifi.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getSSID() != null) {
				String ssid = wifiInfo.getSSID().replace("\"", "");
				if (service.isRefresh && ApUtil.isSupportedAP(ssid)) {

					// Only the hotspot the controller is working with gets updated, and this SSID
					// match is case-sensitive; the stored level is the RSSI bucketed into 0 to 3.
					if (service.controler.curSsid.equals(ssid)) {
						service.level_item = new HashMap<String, String>();
						service.level_item.put("ssid", ssid);
						service.level_item.put("level", new StringBuilder().append(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4)).toString());
						service.level_map.put(ssid.toUpperCase(), service.level_item);
						service.sendBroadcast(new Intent("com.evtatix.qvod.APLEVEL_CHANGED"));
					}
				}
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(actionString)) {
			try {
				WifiInfo wifiInfo = WifiinQvodService.wifi.getConnectionInfo();
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				// A missing extra or SSID throws here and is caught below, which leaves the state
				// untouched.
				NetworkInfo.State result = ((NetworkInfo) parcelableExtra).getState();
				if (result == NetworkInfo.State.CONNECTING) {
				} else if (result == NetworkInfo.State.CONNECTED) {
					// Connection info reports the SSID in quotes, so they are removed before a
					// case-insensitive compare with the controller's current SSID.
					if (service.controler.curSsid.equalsIgnoreCase(wifiInfo.getSSID().replace("\"", ""))) {
						service.controler.isConnAp = true;
					}
				} else if (result == NetworkInfo.State.DISCONNECTING) {
				} else if (result == NetworkInfo.State.DISCONNECTED) {

				}
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}

}
