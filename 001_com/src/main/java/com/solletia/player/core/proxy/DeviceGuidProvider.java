package com.solletia.player.core.proxy;

import android.content.Context;

import com.solletia.player.core.log.DeviceHelper;

/**
 * 设备标识代理: the plug-in parts ask here for the id that names this device, the same one the
 * TuiTui service is started with.
 */
public class DeviceGuidProvider {
	private static DeviceGuidProvider instance;

	public static synchronized DeviceGuidProvider getInstance() {
		if (instance == null) {
			instance = new DeviceGuidProvider();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	private DeviceGuidListener listener;

	public void setListener(DeviceGuidListener listener) {
		this.listener = listener;
	}

	public DeviceGuidListener getListener() {
		return listener;
	}

	public String getDeviceGuid(Context context) {
		return DeviceHelper.getDeviceId(context);
	}
}
