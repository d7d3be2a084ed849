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

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}
}
