package com.solletia.tuitui.sdk.network;

/**
 * 扫描到的推推热点
 */
public class TTSoftAp {

	/** SSID */
	public String fullName;

	/** 解码后的热点名 */
	public String simpleName;

	public long lastScanedTime;

	@Override
	public String toString() {
		return "TTSoftAp " + simpleName + " (" + fullName + ")";
	}
}
