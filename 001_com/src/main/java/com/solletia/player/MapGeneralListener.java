package com.solletia.player;

import com.baidu.mapapi.MKGeneralListener;
import com.solletia.player.core.log.Logger;

/**
 * 地图引擎的网络和授权回调: failures are logged, nothing else depends on them.
 */
public class MapGeneralListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int error) {
		Logger.warn("MapGeneralListener", "onGetNetworkState error:" + error);
	}

	@Override
	public void onGetPermissionState(int error) {
		if (error != 0) {
			Logger.error("MapGeneralListener", "map key refused, error:" + error);
		}
	}
}
