/*
 * Names four connection states: Wi-Fi closed, created the AP, joined an AP, or normal.
 */
package com.solletia.tuitui.sdk;

/**
 * 状态：wifi关闭，AP创建者，AP连接者，正常
 * */
public enum TTBootstrap$Status {
	WIFI_CLSOED,

	/**
	 * 状态为当前设备创建了AP
	 * */
	AP_CREATOR,

	/**
	 * 状态为当前设备连接了AP
	 * */
	AP_CLIENT,

	/**
	 * 状态为正常
	 * */
	NORMAL
}
