/*
 * Receiver for Wi-Fi state and network changes, registered by the daemon while it waits to log in.
 * Each broadcast either wakes the daemon once ChinaNet is connected or takes the next step: first
 * turning Wi-Fi on, then joining ChinaNet and recording the Wi-Fi IP. The flags make each step run
 * at most once per attempt, with progress reported to the app.
 */
package com.dallario.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** ChinaNet认证Receiver */
class PortalNetworkConditionReceiver extends BroadcastReceiver {

	
	final ChinaNetWifi chinaNetWifi;
	/** 连接ChinaNet热点Flag */
	boolean isConnectChinaNetWifi;
	/** 开启Wifi状态标记 */
	boolean isOpenWifi;

	PortalNetworkConditionReceiver(ChinaNetWifi chinaNetWifi) {
		this.chinaNetWifi = chinaNetWifi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (HandsetUtil.isConnectedChinaNet(context)) {
			reset();
			synchronized (ChinaNetWifi.instance) {
				ChinaNetWifi.instance.notify();
			}
		} else {
			// 2.wifi已开启但未连接时，连接china-net
			if (!HandsetUtil.isWifiEnabled(context)) {
				// 1.先开启wifi
				if (!isOpenWifi) {
					isOpenWifi  = true;
					if (chinaNetWifi.wifiCallback != null) {
						chinaNetWifi.wifiCallback.onConnectProgress(40, "打开Wifi，准备连接ChinaNet");
					}
					chinaNetWifi.log("open Wifi");
					HandsetUtil.openWifi(context);
				}
			} else {
				if (!isConnectChinaNetWifi) {
					isConnectChinaNetWifi = true;
					if(!HandsetUtil.isConnectedChinaNet(context)) {
						if (chinaNetWifi.wifiCallback != null) {
							chinaNetWifi.wifiCallback.onConnectProgress(50,
									"连接ChinaNet热点");
						}
						chinaNetWifi.log("connect ChinaNet");
						HandsetUtil.connectChinaNet(context);
						// 记录当前WiFi IP
						chinaNetWifi.cache.setWifiIPAddress(HandsetUtil
								.getWifiIpAddress(context));
					}
				}
			}
		}
	}
	/**
	 * Called by the daemon before each registration and here once connected, so that the next
	 * attempt can repeat both steps.
	 */
	void reset() {
		isConnectChinaNetWifi = false;
		isOpenWifi = false;
	}
}
