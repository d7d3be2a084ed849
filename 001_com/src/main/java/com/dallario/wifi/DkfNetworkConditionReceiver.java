/*
 * Connectivity receiver registered by the daemon on the mobile-data route; once Wi-Fi is off and
 * mobile data is on, it unregisters itself, sets the open-card state 4 and wakes the daemon.
 */
package com.dallario.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 移动数据网络条件接收者 */
class DkfNetworkConditionReceiver extends BroadcastReceiver {


	final ChinaNetWifi chinaNetWifi;
	DkfNetworkConditionReceiver(ChinaNetWifi chinaNetWifi) {
		this.chinaNetWifi = chinaNetWifi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (chinaNetWifi.isDkfNetworkConditionReady()) {
			// 不要让Receiver执行两次
			try {
				context.unregisterReceiver(this);
			} catch (Exception e) {
			}
			// 网络条件就绪，进入开卡状态
			synchronized (ChinaNetWifi.instance) {
				chinaNetWifi.cache.setState(4);
				ChinaNetWifi.instance.notify();
			}
		}
	}
}
