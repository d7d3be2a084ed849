/*
 * Runs three scan actions for ScanCameraFragment on the handler's thread. Code 0 sends the camera
 * preview for a location-based query, code 1 routes the scanned URL held in scanUrl, and code 2
 * restarts autofocus. For code 0 the location comes first from the fragment's cached field, then
 * from the provider's last known location, which is cached back into the fragment. If neither is
 * available, the query is not sent here, and a LocationRequestListener is registered and a fresh
 * location is requested.
 */
package com.solletia.player.scanmovie.ui;

import android.os.Handler;
import android.os.Message;

import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.scanmovie.storage.StoragePaths;
import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;
import com.solletia.player.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描页面主UI事件处理器。
 * 
 */
class ScanCameraHandler extends Handler
{
	final ScanCameraFragment scanFragment;

	/**
	 * 创建扫描界面UI事件处理器。
	 * 
	 * @param fragment
	 *            扫描界面
	 */
	ScanCameraHandler(ScanCameraFragment fragment)
	{
		this.scanFragment = fragment;
	}

	@Override
	public void handleMessage(Message what)
	{
		switch (what.what)
		{
		case 0: // HANDLER_MSG_START_POSTER
			Log.v("BaseEventFragment", "HANDLER_MSG_START_POSTER");
			scanFragment.hideFocusView();
			scanFragment.showScanningImage();
			// A cached location skips the provider lookup entirely.
			if (scanFragment.location != null)
			{
				scanFragment.scanController.queryByLocation(
						StoragePaths.getTempImagePath(),
						scanFragment.location.latitude,
						scanFragment.location.longitude,
						scanFragment.cameraView.getPreviewData());
			}
			else
			{
				// The last known location is stored in the fragment, so later scans reuse it.
				scanFragment.location = LocationProvider.getInstance()
						.getLastLocation(scanFragment.getActivity());
				if (scanFragment.location != null)
				{
					scanFragment.scanController.queryByLocation(
							StoragePaths.getTempImagePath(),
							scanFragment.location.latitude,
							scanFragment.location.longitude,
							scanFragment.cameraView.getPreviewData());
				}
				else
				{
					// No location was found, so the query is left to the listener, which receives
					// the fragment.
					LocationProvider.getInstance().setListener(
							new LocationRequestListener(scanFragment));
					LocationProvider.getInstance().requestLocation(3);
				}
			}
			break;
		case 1: // HANDLER_MSG_START_QRCODE
			Log.v("BaseEventFragment", "HANDLER_MSG_START_QRCODE");
			// Routing: a Qvod hash URL opens the QR activity with one parsed entry, and a Qvod
			// search URL starts a keyword search. Any other URL, Qvod or not, goes to
			// requestFlvcd.
			if (QRCodeUtils.isQvodUrl(scanFragment.scanUrl))
			{
				if (QRCodeUtils.isHashUrl(scanFragment.scanUrl))
				{
					QvodQRCodeData data = QRCodeUtils
							.parseQvodQRCodeData(QRCodeUtils
									.getHashFromUrl(scanFragment.scanUrl));
					// Movie details are requested at the same time as the one-item list is opened.
					scanFragment.scanController.fetchMovieDetail(
							data.getHash());
					List<QvodQRCodeData> list = new ArrayList<QvodQRCodeData>();
					list.add(data);
					scanFragment.startQvodQRCodeActivity(list, true, true);
				}
				else if (QRCodeUtils.isSearchUrl(scanFragment.scanUrl))
				{
					String searchKeywords = QRCodeUtils
							.getSearchKeywords(scanFragment.scanUrl);
					scanFragment.scanController
							.searchMovieByKeyword(searchKeywords);
				}
				else
				{
					scanFragment.requestFlvcd(scanFragment.scanUrl);
				}
			}
			else
			{
				scanFragment.requestFlvcd(scanFragment.scanUrl);
			}
			break;
		case 2: // HANDLER_MSG_REFOCUS
			Log.v("BaseEventFragment", "HANDLER_MSG_REFOCUS");
			scanFragment.hideFocusView();
			// The fragment is the autofocus callback. The indicator is reset before it is shown
			// again.
			scanFragment.cameraView.autoFocus(scanFragment);
			scanFragment.focusIndicatorView.reset();
			scanFragment.showFocusIndicator();
			break;
		default:
			break;
		}
	}

}
