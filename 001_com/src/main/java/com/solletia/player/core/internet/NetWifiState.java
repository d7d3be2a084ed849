package com.solletia.player.core.internet;

/**
 * 流量开关- WIFI开关  状态
 *
 */
public enum NetWifiState {
	/**
	 * IDLE covers both "not on Wifi" and an idle switch. DISABLED is for internal use only.
	 */
	IDLE,		//非Wifi状态, 空闲
	DISABLED,	//断开wifi，内部使用的状态
	CONNCTING,	//正在重连
	CONNECTTED	//已经按重连
}
