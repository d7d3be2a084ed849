/*
 * Forwards each onDisabled call to the WifiConnectMediator given at construction, after logging it
 * under that mediator's tag.
 */
package com.solletia.player.core.internet;

import com.solletia.player.core.internet.account.DisableCallback;
import com.solletia.player.core.log.Logger;

/**
 * 描述：当wifi使用认证条件失效时调用此回调
 *
 */
class WifiProxyCallback implements DisableCallback {
	
	/**
	 * The owner is fixed at construction, and a null owner would throw on the first onDisabled.
	 */
	final WifiConnectMediator owner;
	
	/**
	 * 构造方法
	 */
	WifiProxyCallback(WifiConnectMediator owner) {
		this.owner = owner;
	}

	/**
	 * 禁用callback
	 */
	@Override
	public void onDisabled() {
		Logger.d("WifiConnectMediator", "NetWifiProxy disableUse");
		owner.disableUseWifi();
	}

}
