package com.solletia.player.utils;

/**
 * 一次网络变化: 变化的类型, 以及是否为注册后收到的第一次(当前状态)
 */
public class NetworkEvent {

	public enum Event {
		EV_WIFI_CONNECTED, EV_MOBILE_DATA_CONNECTED, EV_DISCONNECTED
	}

	public Event type;
	public boolean firstReceived;

	public NetworkEvent(Event type, boolean firstReceived) {
		this.type = type;
		this.firstReceived = firstReceived;
	}
}
