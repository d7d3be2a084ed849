package com.solletia.player.core.internet.sdk;

import android.app.Activity;

import com.solletia.player.core.internet.WifiConnectType;
import com.solletia.player.core.internet.WifiConnectTypeHelper;

/**
 * One carrier Wi-Fi SDK as WifiConnectMediator drives it. Its SDK type is the carrier code of
 * WifiConnectTypeHelper: 1 for ChinaNet, 2 for the CMCC group (CMCC, CMCC-EDU, ChinaUnicom,
 * ChinaNet-Edu).
 */
public abstract class SdkConnector {

	public static final int SDK_CHINANET = 1;
	public static final int SDK_CMCC = 2;

	protected Activity activity;
	protected final WifiEventListener listener;
	protected boolean autoScan;
	protected boolean enabled = true;

	protected SdkConnector(Activity activity, WifiEventListener listener, boolean autoScan) {
		this.activity = activity;
		this.listener = listener;
		this.autoScan = autoScan;
	}

	/**
	 * 0 for NONE, which no connector has.
	 */
	public static int sdkTypeOf(WifiConnectType type) {
		return WifiConnectTypeHelper.getCarrierCode(type);
	}

	public abstract int getSdkType();

	/**
	 * The user took the offer. The default connects at once; a connector whose card is opened over
	 * mobile data asks the mediator for it first, and the mediator calls startConnect after.
	 */
	public void connectWifi(WifiConnectType type) {
		startConnect(type);
	}

	public abstract void startConnect(WifiConnectType type);

	public abstract void disconnect(boolean showMsg);

	public abstract void stopScan();

	public abstract void resume();

	public void pause() {
	}

	public abstract void release();

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAutoScan(boolean autoScan) {
		this.autoScan = autoScan;
	}

	public void refreshActivity(Activity activity) {
		this.activity = activity;
	}

	/** the connectors show no dialog of their own */
	public boolean isShowingDialog() {
		return false;
	}

	public void onNetworkChange(int networkType) {
	}

}
