package com.solletia.player.core.qscreen;

import com.solletia.player.widget.adapter.data.QScreenStatusItem;

import java.util.List;

/**
 * 投屏设备的 Wi-Fi 信息，在主线程回调
 */
public interface RemoteWifiListener {
	void onGetRemoteWifiSSID(String wifiSSID);

	void onGetRemoteWifiList(List<QScreenStatusItem> items);
}
