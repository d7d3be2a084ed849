package com.solletia.player.core.proxy;

import android.content.Context;

import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.utils.DeviceUtils;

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

	/** Puts this device on a user's info: its brand and the room's device type of a phone (5) */
	public void update(Context context, TTRspGetUserInfoData userInfo) {
		if (userInfo != null) {
			userInfo.deviceBrand = DeviceUtils.getDeviceBrand();
			userInfo.deviceType = 5;
		}
	}
}
