/*
 * Answers each location request synchronously with one hard-coded position through the stored
 * callback, so setCallback must come before requestLocation; start does nothing, and
 * removeCallback clears the callback whatever argument is passed.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.content.Context;

import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.LocationCallback;
import com.solletia.player.core.proxy.LocationProvider;

public class FixedLocationProvider implements LocationProvider {

	LocationCallback callback;

	@Override
	public void start() {
	}

	@Override
	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean requestLocation(int locType) {
		Location loc = new Location();

		loc.latitude = 22.541504721526;
		loc.longitude = 113.939536213828;
		loc.street = "示例路";

		// The callback runs on the caller's thread before requestLocation returns true.
		callback.onLocationResult(1, 1, loc);
		return true;
	}

	@Override
	public void removeCallback(LocationCallback callback) {
		this.callback = null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public Location getLocation(Context context) {
		return null;
	}

}
