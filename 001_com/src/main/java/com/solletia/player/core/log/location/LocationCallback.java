package com.solletia.player.core.log.location;

import com.baidu.location.BDLocation;

/**
 * Told each location a LocationLoader got: the operation it was requested with, its status (0) and the
 * Baidu location.
 */
public interface LocationCallback {
	void onLocationResult(int operation, int status, Object userData, BDLocation location);
}
