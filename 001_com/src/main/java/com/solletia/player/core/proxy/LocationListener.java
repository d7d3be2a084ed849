package com.solletia.player.core.proxy;

import com.solletia.player.core.model.Location;

/**
 * 定位结果监听
 */
public interface LocationListener {
	/**
	 * @param type 请求类型
	 * @param errorCode 0 when a location was found
	 * @param location null when none was found
	 */
	void onLocationUpdated(int type, int errorCode, Location location);
}
