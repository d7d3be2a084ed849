// Stand-in for the Baidu location SDK's LocationClient (no location engine): it answers with the device's last known location, which a test or run sets through Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * requestLocation posts one result to the listeners: the last known GPS (else network) location of
 * Android's LocationManager, typed 61 / 161, or type 62 when the device knows none.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** @return 0 when a request was posted, 1 when the client is not started */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation result = locate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(result);
				}
			}
		});
		return 0;
	}

	public BDLocation getLastKnownLocation() {
		return locate();
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = null;
		int type = BDLocation.TypeGpsLocation;
		try {
			if (lm != null) {
				loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc == null) {
					loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					type = BDLocation.TypeNetWorkLocation;
				}
			}
		} catch (SecurityException e) {
			loc = null;
		}
		if (loc == null) {
			result.setLocType(BDLocation.TypeCriteriaException);
			return result;
		}
		result.setLocType(type);
		result.setLatitude(loc.getLatitude());
		result.setLongitude(loc.getLongitude());
		result.setRadius(loc.getAccuracy());
		return result;
	}
}
