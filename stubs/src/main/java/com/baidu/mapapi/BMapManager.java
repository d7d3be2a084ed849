// Stand-in for the Baidu map SDK's BMapManager (no map engine here): the app holds one and starts or stops it.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private boolean started;

	public BMapManager(Context context) {
	}

	/** @return true: the (absent) engine counts as started */
	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		boolean was = started;
		started = false;
		return was;
	}
}
