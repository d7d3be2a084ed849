package com.solletia.tuitui.sdk.network;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Wi-Fi 与热点的网络事件
 */
public class TTNetworkEvent {

	public enum NetworkEvent {
		EV_WIFI_ENABLE, EV_WIFI_DISABLE, EV_WIFI_CONNECTED, EV_WIFI_DISCONNECTED, EV_AP_CREATED, EV_AP_CLOSED,
		EV_AP_FAILED, EV_AP_SCANED
	}

	public NetworkEvent event;

	/** EV_AP_SCANED 的扫描结果 */
	public List<ScanResult> apList;

	/** 开始监听后系统补发的当前状态（粘性广播），不是新的变化 */
	public boolean firstEvent;

	String ssid;

	public TTNetworkEvent(NetworkEvent event) {
		this.event = event;
	}

	/** 连接上的 Wi-Fi 或热点的 SSID，未知时为 null */
	public String getSSID() {
		return ssid;
	}

	@Override
	public String toString() {
		return "TTNetworkEvent " + event + " ssid:" + ssid + " first:" + firstEvent;
	}
}
