package com.solletia.player.core.internet.sdk;

import com.solletia.player.core.internet.NetWifiState;
import com.solletia.player.core.internet.WifiConnectType;

/**
 * What a carrier SDK connector tells the app (WifiConnectMediator) and asks it.
 */
public interface WifiEventListener {

	/** a hotspot of the type was found by the SDK's scan */
	void onWifiFound(WifiConnectType type);

	void onConnectSuccess(WifiConnectType type);

	/** code is the SDK's own error code */
	void onConnectError(WifiConnectType type, int code);

	void onDisconnectUnexpectedly(WifiConnectType type);

	/** the SDK's progress text while it connects */
	void showConnectProgress(String text);

	/** asks the user to turn mobile data on before the connect starts */
	void postGprsDialog(WifiConnectType type);

	boolean isWifiUseAvailable(WifiConnectType type);

	boolean isShowConnectDialog();

	boolean isModuleOn();

	/** the account the Wi-Fi service is opened for */
	String getAccountName();

	NetWifiState getState();

}
