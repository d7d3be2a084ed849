package com.solletia.tuitui.sdk.network;

import com.solletia.tuitui.sdk.model.TTDevice;

/**
 * TCP 连接上附带的对端设备信息
 */
public class ConnectionTag {

	public TTDevice remoteDevice;

	public ConnectionTag(TTDevice remoteDevice) {
		this.remoteDevice = remoteDevice;
	}
}
