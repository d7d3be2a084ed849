package com.solletia.player.core.internet.sdk.chinanet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dallario.wifi.ChinaNetWifi;
import com.dallario.wifi.IChinaNetWifiCallback;
import com.solletia.player.core.internet.WifiConnectType;
import com.solletia.player.core.internet.sdk.SdkConnector;
import com.solletia.player.core.internet.sdk.WifiEventListener;
import com.solletia.player.core.log.Logger;

/**
 * The ChinaNet Wi-Fi SDK (com.dallario.wifi.ChinaNetWifi) joined to the mediator: its callbacks
 * become the mediator's events for CHINANET. The card is opened over mobile data
 * (reConnectByGprs), so a connect asks for mobile data first.
 */
public class ChinanetSdkConnector extends SdkConnector implements IChinaNetWifiCallback {

	private static final String TAG = "ChinanetSdkConnector";

	private final ChinaNetWifi wifi;
	private final Handler mainHandler;
	/** the SDK is handed a context and this callback on the first resume */
	private boolean resumed;

	public ChinanetSdkConnector(Activity activity, WifiEventListener listener, boolean autoScan) {
		super(activity, listener, autoScan);
		wifi = ChinaNetWifi.getInstance();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/** the client key the card server is sent */
	private String clientSecret() {
		return activity.getPackageName();
	}

	@Override
	public int getSdkType() {
		return SDK_CHINANET;
	}

	@Override
	public void connectWifi(WifiConnectType type) {
		listener.postGprsDialog(type);
	}

	@Override
	public void startConnect(WifiConnectType type) {
		wifi.reConnectByGprs(clientSecret(), listener.getAccountName());
	}

	@Override
	public void disconnect(boolean showMsg) {
		if (resumed) {
			wifi.disconnect(clientSecret(), !showMsg);
		}
	}

	@Override
	public void stopScan() {
		autoScan = false;
	}

	@Override
	public void resume() {
		resumed = true;
		wifi.onResume(activity, this, clientSecret());
	}

	@Override
	public void pause() {
		if (resumed) {
			wifi.onPause(activity);
		}
	}

	@Override
	public void release() {
		if (resumed) {
			wifi.destroy();
		}
	}

	// ---- IChinaNetWifiCallback ----

	@Override
	public void onConnectProgress(int message, final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.showConnectProgress(text);
			}
		});
	}

	@Override
	public void onConnectError(int errorCode) {
		listener.onConnectError(WifiConnectType.CHINANET, errorCode);
	}

	@Override
	public void onConnectSuccess() {
		listener.onConnectSuccess(WifiConnectType.CHINANET);
	}

	@Override
	public void onDisconnectError(String errMessage) {
		Logger.info(TAG, "onDisconnectError " + errMessage);
	}

	@Override
	public void onDisconnectSuccess() {
		Logger.info(TAG, "onDisconnectSuccess");
	}

	@Override
	public boolean isAutoScanEnabled() {
		return enabled && autoScan;
	}

	@Override
	public void airplaneModeDetected() {
		Logger.info(TAG, "airplaneModeDetected");
	}

	@Override
	public void onDisconnectUnexpectedly() {
		listener.onDisconnectUnexpectedly(WifiConnectType.CHINANET);
	}

	@Override
	public void chinaNetFound() {
		if (listener.isWifiUseAvailable(WifiConnectType.CHINANET)) {
			listener.onWifiFound(WifiConnectType.CHINANET);
		}
	}

	@Override
	public void onOpenCardFailByWhite(int bizId) {
		listener.onConnectError(WifiConnectType.CHINANET, bizId);
	}

	@Override
	public void onDiscontinuity(int failType) {
		listener.onConnectError(WifiConnectType.CHINANET, failType);
	}

	@Override
	public void onConnected(long minutes) {
		Logger.info(TAG, "onConnected remain minutes: " + minutes);
	}

	/** the heartbeat goes on only while the module is on */
	@Override
	public boolean isGoOn() {
		return listener.isModuleOn();
	}

}
