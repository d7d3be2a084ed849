package com.solletia.player.scanmovie.ui;

import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.core.proxy.LocationProxyListener;
import com.solletia.player.scanmovie.storage.StoragePaths;

/**
 * 海报扫描时的定位: with the location found, the poster query is sent.
 */
class LocationRequestListener extends LocationProxyListener
{
	final ScanCameraFragment fragment;

	LocationRequestListener(ScanCameraFragment fragment)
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
		fragment.location = location;
		double lat = location != null ? location.latitude : 0;
		double lng = location != null ? location.longitude : 0;
		fragment.scanController.queryByLocation(StoragePaths.getTempImagePath(), lat, lng,
				fragment.cameraView.getPreviewData());
	}
}
