package com.solletia.player.scanmovie.ui;

import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.core.proxy.LocationProxyListener;

/**
 * 海报未识别时的定位: with the location found, the nearby cinemas are asked for; with none the
 * scan failure is shown.
 */
class LocationRetryListener extends LocationProxyListener
{
	final ScanCameraFragment fragment;

	LocationRetryListener(ScanCameraFragment fragment)
	{
		this.fragment = fragment;
		setActivity(fragment.getActivity());
	}

	@Override
	public void requestLocation(int type)
	{
		Location loc = fragment.getActivity() != null ? getLocation(fragment.getActivity()) : null;
		// the provider hands the result back to this listener's onLocationUpdated
		LocationProvider.getInstance().onLocationUpdated(type, loc != null ? 0 : -1, loc);
	}

	@Override
	public void onLocationUpdated(int type, int errorCode, Location location)
	{
		if (fragment.scanController == null)
		{
			return;
		}
		if (location == null)
		{
			fragment.showScanResponseState(null);
			fragment.resetScanState();
			return;
		}
		fragment.location = location;
		fragment.scanController.startScanAtLocation(location.latitude, location.longitude);
	}
}
