/*
 * Receives scan and location events for MainRadarFragment and turns two of them into user
 * feedback. Location failures become a GPS error dialog or a retry toast. Scan results become an
 * inexact-result toast or a no-nearby-share dialog. Every other ScanListener callback here is
 * empty. Dialogs are posted to the fragment's handler, and toasts go through showToastAsync.
 */
package com.solletia.player.activity.radar;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.scan.ScanListener;

import java.util.List;

class RadarLocationCallback implements ScanListener {
	final MainRadarFragment fragment;
	
	RadarLocationCallback(MainRadarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScanStart() {

	}

	@Override
	public void onScanStop() {

	}

	@Override
	public void onScanPause() {

	}

	@Override
	public void onScanResume() {

	}

	@Override
	public void onScanMessage(int errorCode, String localMsg, String netMsg) {

	}

	@Override
	public void clearScan() {

	}

	@Override
	public void onLocationStart() {

	}

	@Override
	public void onLocationResult(int errorCode, int addressType,
			Location location, String addressInfo, boolean network) {
		
		// Both the address type and the error code must be 2 for the GPS dialog. It is shown from
		// a Runnable on fragment.handler rather than directly inside this callback.
		if(addressType == 2 && errorCode == 2) {		// GPS定位超时
			Logger.w("MainRadarFragment", "GPS定位超时");
			fragment.handler.post(new Runnable() {
				
				@Override
				public void run() {
					fragment.showGpsErrorDialog();
				}
			});
		}
		
		// Address types -10 and 2 never produce the retry toast, even without a location. A type 2
		// result gets the dialog above only when errorCode is also 2.
		if (location == null && addressType != -10 && addressType != 2) {
			Logger.i("MainRadarFragment", "定位结果: 失败");
			fragment.showToastAsync(fragment.activity.getString(R.string.radar_location_error_please_retry));
		} else if (location != null) {
			Logger.i("MainRadarFragment", "定位结果: " + location.latitude + " - " + location.longitude);
		}
	}

	@Override
	public void onDeviceFound(List<ScanNode> localLastScanResult,ScanNode node) {

	}

	@Override
	public void onFootprintChanged() {

	}

	@Override
	public void onScanResult(int errorCode, ScanNodeResult result) {
		// Null or not-ok results produce no feedback. An ok result with nodes warns only when it
		// is not exact, and one with a null or empty node list shows the no-nearby dialog.
		if (result != null && result.ok) {
			List<ScanNode> nodes = result.data.nodes;
			if (nodes != null && nodes.size() > 0) {

				if(!result.data.exact) {
					String text = fragment.activity.getString(R.string.radar_request_no_exact);
					fragment.showToastAsync(text);
				}
			} else {
				// 附近无人分享
				fragment.handler.post(new Runnable() {
					
					@Override
					public void run() {
						fragment.showNoNearbyDialog();
					}
				});
			}
		}
	}
	
}
