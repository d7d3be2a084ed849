/*
 * Handles the single scan result broadcast that follows each scanWifi registration. It looks for
 * an SSID equal to "ChinaNet" ignoring case, stores the first match in the cache and unregisters
 * itself. When found, the scan state opens a card; otherwise an idle state with a card valid more
 * than 5 minutes logs in again, or the app is told after enough consecutive finds. Scanning then
 * speeds up to 5 seconds. When not found, the find count is zeroed, the interval becomes 60
 * seconds and a running scan state fails with error 6.
 */
package com.dallario.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

class WifiReceiver extends BroadcastReceiver {

	final ChinaNetWifi chinaNetWifi;

	WifiReceiver(ChinaNetWifi chinaNetWifi) {
		this.chinaNetWifi = chinaNetWifi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			boolean isChinaNetFound = false;
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				List<ScanResult> foundSSIDs = manager.getScanResults();
				IChinaNetWifiCallback callback = chinaNetWifi.wifiCallback;
				Log.d("DKF", "Received wifi scan results ...");
				for (ScanResult sr : foundSSIDs) {
					if ("ChinaNet".equalsIgnoreCase(sr.SSID)) {
						isChinaNetFound = true;
						// 一定是中国网热点SSID
						chinaNetWifi.cache.setLatestChinaNetWifiResult(sr);
						break;
					}
				}
				// 注销当前Receiver，防止循环
				try {
					context.unregisterReceiver(this);
				} catch (Exception e) {
					// 未注册时忽略
				}
				if (isChinaNetFound) {
					if (chinaNetWifi.cache.getState() == 2) {
						chinaNetWifi.startOpenCard();
						return;
					} else {
						// 300000 ms is 5 minutes; the automatic login also needs idle state 0 and
						// auto-reconnect switched on.
						if(chinaNetWifi.cache.getExpireTime() - System.currentTimeMillis() > 300000L
								&& chinaNetWifi.cache.getState() == 0 
								&& ChinaNetWifi.isAutoConnectWhenRecovery){
							// 卡未过期且处于初始状态，自动登录
							chinaNetWifi.prepareLoginPortal();
						}
						else if (chinaNetWifi.cache.getLatestChinaNetWifiScanSuccessCount() >= ChinaNetWifi.CONTINUOUS_TIMES_FOR_CHINANET_FOUND_DETECT) {
							callback.chinaNetFound();
						}
					}

					// 找到中国网热点，改为5秒间隔扫描
					if (chinaNetWifi.waitInterval != 5 * 1000) {
						Log.d("DKF", "ChinaNet wifi found, scan more frequently!");
						chinaNetWifi.waitInterval = 5 * 1000;
						synchronized (ChinaNetWifi.instance) {
							ChinaNetWifi.instance.notify();
						}
					}
				} else {
					chinaNetWifi.cache.setLatestChinaNetWifiScanSuccessCount(0);

					chinaNetWifi.waitInterval = 60 * 1000;
					if (chinaNetWifi.cache.getState() == 2) {
						callback.onConnectError(6);
						chinaNetWifi.cache.setState(0);
					}
				}
			}
		} catch (Exception ex) {
			Log.w("DKF", ex);
			chinaNetWifi.log(ex.toString());
		}
	}
}
