package com.solletia.player.core.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.widget.adapter.data.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏设备管理: the devices found on the network, discovery with a timeout, and the connection to
 * one of them. Devices come in through addDevice (the peer client); the listeners hear of every
 * change.
 */
public class DeviceManager {

	private static DeviceManager instance;

	private final List<DeviceListener> listeners = new ArrayList<DeviceListener>();
	private final List<DeviceItem> devices = new ArrayList<DeviceItem>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int scanTimeout = 0;
	private boolean discovering;
	private DeviceItem connected;

	private final Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			stopDiscovery();
		}
	};

	public static synchronized DeviceManager getInstance() {
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.stopDiscovery();
			instance = null;
		}
	}

	/** Discovery stops by itself after timeout ms; 0 keeps it running */
	public void setScanTimeout(int timeout) {
		scanTimeout = timeout;
	}

	public void addListener(DeviceListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DeviceListener listener) {
		listeners.remove(listener);
	}

	public void startDiscovery() {
		discovering = true;
		handler.removeCallbacks(stopRunnable);
		if (scanTimeout > 0) {
			handler.postDelayed(stopRunnable, scanTimeout);
		}
	}

	/** Ends the round: the listeners get the devices found */
	public void stopDiscovery() {
		handler.removeCallbacks(stopRunnable);
		if (!discovering) {
			return;
		}
		discovering = false;
		List<DeviceItem> list = getDevices();
		for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
			l.onDevicesLoaded(list);
		}
	}

	public boolean isDiscovering() {
		return discovering;
	}

	/** A device answered the discovery */
	public void addDevice(DeviceItem item) {
		devices.add(item);
		List<DeviceItem> list = getDevices();
		for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
			l.onDevicesChanged(list);
		}
	}

	public List<DeviceItem> getDevices() {
		return new ArrayList<DeviceItem>(devices);
	}

	/** Connects to a device of the list; anything else fails */
	public void connect(DeviceItem item) {
		int result = -1;
		if (item != null && devices.contains(item)) {
			if (connected != null && connected != item) {
				setState(connected, 0);
			}
			connected = item;
			setState(item, 2);
			result = 0;
		}
		for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
			l.onConnectResult(item == null ? null : item.name, result);
		}
	}

	private void setState(DeviceItem item, int state) {
		item.state = state;
		for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
			l.onDeviceChanged(item.name, state);
		}
	}

	public boolean hasConnection() {
		return connected != null;
	}

	/** 转到N+控制: the N-screen page */
	public void openControl(Activity activity) {
		activity.startActivity(new Intent().setClassName(activity,
				"com.solletia.player.activity.qscreen.QscreenMainActivity"));
	}
}
