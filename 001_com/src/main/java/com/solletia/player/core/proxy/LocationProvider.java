package com.solletia.player.core.proxy;

import android.content.Context;

import com.solletia.player.core.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位代理: the plug-in parts ask here for the device's place; the listener that the main screen
 * sets finds it and hands it back through onLocationUpdated, which keeps it as the last place and
 * tells each added listener.
 */
public class LocationProvider {
	private static LocationProvider instance;

	private LocationProxyListener listener;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private Location lastLocation;

	public static synchronized LocationProvider getInstance() {
		if (instance == null) {
			instance = new LocationProvider();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void setListener(LocationProxyListener listener) {
		this.listener = listener;
	}

	public synchronized void addListener(LocationListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public synchronized void removeListener(LocationListener l) {
		listeners.remove(l);
	}

	/** 请求定位; the result comes to the listeners */
	public void requestLocation(int type) {
		if (listener != null) {
			listener.requestLocation(type);
		} else {
			onLocationUpdated(type, -1, null);
		}
	}

	/** 定位结果 */
	public void onLocationUpdated(int type, int errorCode, Location location) {
		List<LocationListener> copy;
		synchronized (this) {
			if (location != null) {
				lastLocation = location;
			}
			copy = new ArrayList<LocationListener>(listeners);
		}
		if (listener != null) {
			listener.onLocationUpdated(type, errorCode, location);
		}
		for (LocationListener l : copy) {
			l.onLocationUpdated(type, errorCode, location);
		}
	}

	/** 上次定位的位置, null when there was none */
	public Location getLastLocation(Context context) {
		return lastLocation;
	}

	/** 当前位置: the last one found, else what the listener finds now */
	public Location getLocation(Context context) {
		if (lastLocation == null && listener != null) {
			Location loc = listener.getLocation(context);
			if (loc != null) {
				lastLocation = loc;
			}
		}
		return lastLocation;
	}
}
