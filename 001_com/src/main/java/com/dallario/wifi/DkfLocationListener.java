package com.dallario.wifi;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** 位置监听，把最新坐标记入状态缓存，开卡和广告请求时上报 */
class DkfLocationListener implements LocationListener {

	final StateCache cache;
	ILogger logger;

	DkfLocationListener(StateCache cache) {
		this.cache = cache;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			cache.setLatitude(location.getLatitude());
			cache.setLongitude(location.getLongitude());
			if (logger != null) {
				logger.log("location " + location.getLatitude() + "," + location.getLongitude());
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
