package com.solletia.player.core.proxy;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.solletia.player.core.model.Location;

import java.util.List;

/**
 * 定位代理的接收者: the player side of LocationProvider. It takes the newest fix that the
 * system's location providers hold.
 */
public class LocationProxyListener {
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** 定位, and hand the result to the provider */
	public void requestLocation(int type) {
		Location loc = activity != null ? getLocation(activity) : null;
		LocationProvider.getInstance().onLocationUpdated(type, loc != null ? 0 : -1, loc);
	}

	/** 定位结果 (a subclass may take it) */
	public void onLocationUpdated(int type, int errorCode, Location location) {
	}

	/** 系统最近的位置, null when none is known or allowed */
	public Location getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		android.location.Location best = null;
		try {
			List<String> providers = lm.getProviders(true);
			for (String p : providers) {
				android.location.Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		Location loc = new Location();
		loc.latitude = best.getLatitude();
		loc.longitude = best.getLongitude();
		return loc;
	}
}
