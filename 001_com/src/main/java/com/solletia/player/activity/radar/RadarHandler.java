package com.solletia.player.activity.radar;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.model.Location;

/**
 * 地图和扫描消息处理器 of RadarMapFragment. Codes: 6 location failed, 8 scan failed or empty,
 * 9 scan points ready, 10 add my location, 11 add the scan points, 12 located, 13 map ready,
 * 14 scan cancelled. Results (8, 9) that arrive before the sweep has gone round once wait in
 * pendingMessages until onScanRepeat sends them again.
 */
class RadarHandler extends Handler {
	final RadarMapFragment fragment;

	RadarHandler(RadarMapFragment fragment) {
		this.fragment = fragment;
	}

	private boolean holdUntilSweep(Message msg) {
		if (fragment.circleCount == 0 && fragment.scanActive && fragment.pendingMessages != null) {
			fragment.pendingMessages.add(Message.obtain(msg));
			return true;
		}
		return false;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.mapView == null) {
			return;
		}
		Logger.debug("RadarHandler", "handleMessage " + msg.what);
		switch (msg.what) {
		case 6:
			fragment.stopAnimationScan();
			fragment.scanActive = false;
			break;
		case 8:
			if (holdUntilSweep(msg)) {
				return;
			}
			fragment.stopAnimationScan();
			fragment.scanActive = false;
			fragment.showMyLocation(false);
			break;
		case 9:
			if (holdUntilSweep(msg)) {
				return;
			}
			fragment.stopAnimationScan();
			fragment.scanActive = false;
			fragment.showMyLocation(true);
			break;
		case 10:
			fragment.addMyLocation();
			break;
		case 11:
			fragment.addScanNodes();
			break;
		case 12: {
			// 定位成功：地图先移到当前位置，扫描结果稍后到达
			Location location = fragment.dataManager.getMyLocation();
			if (location != null && fragment.mapView.getController() != null) {
				fragment.mapView.getController().setCenter(new GeoPoint((int) (location.latitude * 1E6),
						(int) (location.longitude * 1E6)));
			}
			break;
		}
		case 13:
			Logger.info("RadarHandler", "map ready");
			break;
		case 14:
			fragment.showDeclareDialog();
			break;
		default:
			break;
		}
	}
}
