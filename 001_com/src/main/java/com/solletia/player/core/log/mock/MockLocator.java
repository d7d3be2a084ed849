package com.solletia.player.core.log.mock;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.log.Logger;

/**
 * 模拟位置 (debug builds): a test GPS provider of the system's LocationManager is fed the given
 * point, so every location request answers with it until stopMock.
 */
public class MockLocator {
	private LocationManager locationManager;

	public void mockLocation(Context context, double latitude, double longitude) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				lm.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true,
						true, 0, 5);
				lm.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
				locationManager = lm;
			}
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(5);
			location.setTime(System.currentTimeMillis());
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			lm.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
			AppConfig.mockLocationEnabled = true;
		} catch (RuntimeException e) {
			// Without mock-location permission the system refuses the test provider.
			Logger.error("MockLocator", "mockLocation failed: " + e.getMessage());
		}
	}

	public void stopMock() {
		if (locationManager != null) {
			try {
				locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
			} catch (RuntimeException e) {
				Logger.error("MockLocator", "stopMock failed: " + e.getMessage());
			}
			locationManager = null;
		}
	}
}
