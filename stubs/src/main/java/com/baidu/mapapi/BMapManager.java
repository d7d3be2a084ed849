// Stand-in for the Baidu map SDK's BMapManager (no map engine here): it only keeps whether it was started.
package com.baidu.mapapi;

import android.content.Context;

/** The map engine's manager: started and stopped around the map screens. */
public class BMapManager {
	private final Context context;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** Takes the map key; the stand-in has no key check and reports it as passed (0). */
	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(0);
		}
		return true;
	}

	/** Hooks an activity's map views to the engine; the stand-in has nothing to hook. */
	public boolean initMapActivity(android.app.Activity activity) {
		return activity != null;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}
}
