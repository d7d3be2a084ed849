package com.solletia.player.core.device;

import com.solletia.player.widget.adapter.data.DeviceItem;

import java.util.List;

/**
 * 投屏设备的变化. Each listener takes the callbacks it needs; the others do nothing.
 */
public interface DeviceListener {

	/** A device at ip changed its connection state (DeviceItem.state) */
	default void onDeviceChanged(String ip, int status) {
	}

	/** A discovery round ended with this list */
	default void onDevicesLoaded(List<DeviceItem> list) {
	}

	/** The list of devices changed */
	default void onDevicesChanged(List<DeviceItem> list) {
	}

	/** connect ended: 0 connected, otherwise failed */
	default void onConnectResult(String dev, int result) {
	}
}
