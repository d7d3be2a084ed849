/*
 * Turns each ScanMessage result from the scan controller into the next step on ScanCameraFragment.
 * That step may restart a scan, retry with the device location, open a result activity for QR
 * hashes, movies, faces, cinemas or hot QR codes, or show a failure state. Most success paths call
 * resetScanState before navigating. The location lookup for a retry matches ScanCameraHandler,
 * except that LocationRetryListener is registered when no location is known.
 */
package com.solletia.player.scanmovie.ui;

import com.solletia.player.core.api.mapping.scan.CinemaCollectData;
import com.solletia.player.core.api.mapping.scan.HashListData;
import com.solletia.player.core.api.mapping.scan.HotQRCodeListData;
import com.solletia.player.core.api.mapping.scan.MovieCollectData;
import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.core.proxy.QvodHashDispatcher;
import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanMessage;
import com.solletia.player.scanmovie.ui.operate.ScanMessageListener;
import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描消息事件处理器。
 * 
 */
class ScanCameraMessageListener implements ScanMessageListener
{
	final ScanCameraFragment fragment; // 扫描界面。

	/**
	 * 创建扫描消息事件处理器。
	 * 
	 * @param scanFragment
	 *            扫描界面。
	 */
	ScanCameraMessageListener(ScanCameraFragment scanFragment)
	{
		this.fragment = scanFragment;
	}

	@Override
	public void onScanMessage(ScanMessage messageCode, Object response)
	{
		switch (messageCode)
		{
		case MSG_HASHLIST_RESPONSE_NULL:
			// With no hash list, the general scan starts and the hot QR data is marked overdue.
			fragment.scanController.startScan();
			fragment.isHotQRCodeOverdue = true;
			break;
		case MSG_HASHLIST_RESPONSE_SUC:
			fragment.resetScanState();
			List<QvodQRCodeData> dataList = new ArrayList<QvodQRCodeData>();
			// Only a HashListData response opens the activity. Entries whose hash cannot be parsed
			// into non-null data are dropped, and the activity opens even if none remain.
			if (response instanceof HashListData)
			{
				for (int index = 0; index < ((HashListData) response).dataList
						.size(); index++)
				{
					QvodQRCodeData data = QRCodeUtils.parseQvodQRCodeData(
							((HashListData) response).dataList.get(
									index).hash);
					if (null != data)
					{
						dataList.add(data);
					}
				}
				fragment.startQvodQRCodeActivity(dataList, true,
						true);
			}
			break;
		case MSG_SCAN_RESPONSE_NULL:
			// A scan with no result is retried at a location, from the cached field or the last
			// known one. If neither exists, LocationRetryListener takes over after
			// requestLocation.
			if (fragment.location == null)
			{
				fragment.location = LocationProvider.getInstance()
						.getLastLocation(fragment.getActivity());
				if (fragment.location != null)
				{
					fragment.scanController
							.startScanAtLocation(fragment.location.latitude,
									fragment.location.longitude);
				}
				else
				{
					LocationProvider.getInstance().setListener(
							new LocationRetryListener(fragment));
					LocationProvider.getInstance().requestLocation(3);
				}
			}
			else
			{
				fragment.scanController
						.startScanAtLocation(fragment.location.latitude,
								fragment.location.longitude);
			}
			break;
		case MSG_RESPONSE_FAIL:
			fragment.showScanResponseState(response);
			fragment.hideFocusView();
			fragment.resetScanState();
			break;
		case MSG_SCAN_RESPONSE_SUC:
			fragment.resetScanState();
			// This is an unchecked cast: the response must be a list of MovieCollectData with at
			// least one element. Only the first element decides the route.
			List<MovieCollectData> movieList = (List<MovieCollectData>) response;
			MovieCollectData mcd = movieList.get(0);
			// For imageType 1, isOperating 0 opens the movie page and 1 plays the first search
			// hit. Other values do nothing after the reset. Any other imageType sends the whole
			// list to the face result page.
			if (mcd.imageType == 1)
			{
				if (mcd.isOperating == 0)
				{
					// 有影片资讯
					fragment.startMovieResultActivity(mcd);
				}
				else if (mcd.isOperating == 1)
				{
					// 直接播放第一个结果
					String hash = mcd.searchList.get(0).hash;
					// The first search result must exist for this hash lookup.
					QvodHashDispatcher.getInstance().playHash(
							fragment.getActivity(), hash, 0, 0);
				}
			}
			else
			{
				fragment.startFaceResultActivity(movieList);
			}
			break;
		case MSG_CINEMA_RESPONSE_SUC:
			fragment.resetScanState();
			CinemaCollectData cinemaData = (CinemaCollectData) response;
			fragment.startCinemaResultActivity(cinemaData);
			break;
		case MSG_QRCODE_RESPONSE_SUC:
			// 还是要停掉聚焦及初始化一些状态。
			fragment.hideFocusView();
			fragment.resetScanState();
			// 传入热门二维码列表数据，初始化当前界面。
			fragment.startHotQRCodeActivity((HotQRCodeListData) response);
			break;
		default:
			break;
		}
	}

}
