package com.solletia.player.core.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.qscreen.PeerListener;
import com.solletia.player.core.qscreen.PeerManager;
import com.solletia.player.widget.adapter.data.DeviceItem;
import com.solletia.player.widget.adapter.data.Peer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投屏设备管理: the devices found on the network, discovery with a timeout, and the connection to
 * one of them. Devices come in through addDevice from the boxes that PeerManager (the peer client)
 * finds, and are connected through it; the listeners hear of every change.
 */
public class DeviceManager {

	private static DeviceManager instance;

	private final List<DeviceListener> listeners = new ArrayList<DeviceListener>();
	private final List<DeviceItem> devices = new ArrayList<DeviceItem>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int scanTimeout = 0;
	private boolean discovering;
	/** the device that stands for each box found */
	private final Map<Peer, DeviceItem> boxes = new HashMap<Peer, DeviceItem>();

	/** The boxes found become devices; their connection states follow the boxes' */
	private final PeerListener peerListener = new PeerListener() {
		@Override
		public void onPeersChanged(List<Peer> list) {
			for (Peer peer : list) {
				DeviceItem item = boxes.get(peer);
				if (item == null) {
					item = new DeviceItem();
					item.name = peer.name;
					boxes.put(peer, item);
					addDevice(item);
				}
				if (item.state != peer.state) {
					setState(item, peer.state);
				}
			}
			List<DeviceItem> devices = getDevices();
			for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
				l.onDevicesChanged(devices);
			}
		}

		@Override
		public void onConnectResult(String remote, int resCode) {
			for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
				l.onConnectResult(remote, resCode);
			}
		}
	};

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
		PeerManager.getInstance().setListener(peerListener);
		PeerManager.getInstance().startDiscovery();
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
		PeerManager.getInstance().stopDiscovery();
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

	/** Connects to the box of a device of the list, off the main thread; anything else fails */
	public void connect(DeviceItem item) {
		for (Map.Entry<Peer, DeviceItem> box : boxes.entrySet()) {
			if (box.getValue() == item) {
				PeerManager.getInstance().setListener(peerListener);
				PeerManager.getInstance().connect(box.getKey());
				setState(item, box.getKey().state);
				return;
			}
		}
		for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
			l.onConnectResult(item == null ? null : item.name, -1);
		}
	}

	private void setState(DeviceItem item, int state) {
		item.state = state;
		for (DeviceListener l : new ArrayList<DeviceListener>(listeners)) {
			l.onDeviceChanged(item.name, state);
		}
	}

	public boolean hasConnection() {
		return PeerManager.getInstance().isConnected();
	}

	/** 转到N+控制: the N-screen page */
	public void openControl(Activity activity) {
		activity.startActivity(new Intent().setClassName(activity,
				"com.solletia.player.activity.qscreen.QscreenMainActivity"));
	}
}
