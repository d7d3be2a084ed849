/*
 * Turns Wi-Fi and hotspot events into bootstrap state changes and callbacks. Each handler records
 * the outcome on the bootstrap, starts or stops the periodic AP scan and the AP-creator scan as
 * needed, and then notifies the bootstrap. Joining an AP leads to network setup and then to a
 * search for the AP creator, while losing Wi-Fi drops the client connection and, on a device that
 * did not create the AP, stops everything.
 */
package com.solletia.tuitui.sdk;

import android.content.Context;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.sdk.network.TTSoftAp;
import com.solletia.tuitui.sdk.network.TTWifiApManager;
import com.solletia.tuitui.sdk.network.WifiAPUtil;

import java.util.List;

class TTBootstrapSoftApManager extends TTWifiApManager {

	private TTBootstrap bootstrap;

	public TTBootstrapSoftApManager(TTBootstrap bootstrap, Context context) {
		super(context);
		this.bootstrap = bootstrap;
	}

	@Override
	public void onAPCloseFinished() {
		TTLogger.debug("TTBootstrap", "[\u7f51\u7edc\u4e8b\u4ef6] \u70ed\u70b9\u6210\u529f\u5173\u95ed\u4e86");
		// False marks a close that was requested; the system-close handler below passes true.
		bootstrap.onApClosed(false);

	}

	@Override
	public void onAPConnectFinished(boolean success, String ssid) {
		TTLogger.debug("TTBootstrap", "[\u7f51\u7edc\u4e8b\u4ef6] \u8fde\u63a5\u5230\u70ed\u70b9\u5b8c\u6210 ssid:" + ssid + " \u6210\u529f:" + success);
		// The AP scan stops whatever the outcome, since this connect attempt is over.
		bootstrap.stopScanAPInterval();
		bootstrap.mIsConnectedToTTAp = success;
		if (success) {
			// Network setup must succeed before the creator search; on failure false is reported
			// and the method returns early, so the creator scan is not started.
			boolean isOk = bootstrap.initNetwork();
			if (!isOk) {
				TTLogger.debug("TTBootstrap", "\u521d\u59cb\u5316\u7f51\u7edc\u5931\u8d25\uff0c\u65e0\u6cd5\u8fde\u63a5");
				bootstrap.onConnectApFinished(false);
				return;
			}
			// 周期性去扫描AP创建者
			bootstrap.scanApCreatorInterval();
		}
		// Reached on a failed connect or after the creator scan starts, so each attempt reports
		// its result once.
		bootstrap.onConnectApFinished(success);
	}

	@Override
	public void onAPCreateFininshed(boolean success, String ssid) {
		TTLogger.debug("TTBootstrap", "[\u7f51\u7edc\u4e8b\u4ef6] \u521b\u5efa\u70ed\u70b9\u5b8c\u6210 ssid:" + ssid + " \u6210\u529f:" + success);
		bootstrap.apCreated(success);
	}

	@Override
	public void onAPScaned(List<TTSoftAp> aps) {
		// The scan result is stored before the callback, so the bootstrap can read it from its own
		// field.
		bootstrap.mLastScanedAp = aps;
		bootstrap.onApScaned(aps);
	}

	@Override
	public void onApClosedBySystem() {
		TTLogger.debug("TTBootstrap", "[\u7f51\u7edc\u4e8b\u4ef6] ap\u88ab\u7cfb\u7edf\u5173\u95ed\u4e86");
		bootstrap.onApClosed(true);
	}

	@Override
	public void onWifiConnectChanged(boolean isWifiConnected) {
		TTLogger.debug("TTBootstrap", "[\u7f51\u7edc\u4e8b\u4ef6] wifi \u8fde\u63a5\u6539\u53d8 connected:" + isWifiConnected);
		if (!isWifiConnected) {// wifi 断开了
			if (bootstrap.mConnAsClient != null) {
				bootstrap.closeConnectionAsClient();
				// The client connection is closed first and the same reference is then reported as
				// disconnected.
				bootstrap.onConnectionDisconnected(bootstrap.mConnAsClient,
						true);
			}
			// A device that created the AP keeps its services running when Wi-Fi drops; only other
			// devices stop everything.
			if (!isApCreated()) { // 不是创建者（不产生ap）
				TTLogger.debug("TTBootstrap", "\u4e0d\u662fAp\u521b\u5efa\u8005\uff0cstopAll");
				bootstrap.stopAll();
			}
		}

		// Runs on both connect and disconnect events: while Wi-Fi is enabled the periodic AP scan
		// is restarted.
		if (WifiAPUtil.isWifiEnable(bootstrap.mContext)) {
			TTLogger.debug("TTBootstrap", "\u5f00\u59cb\u626b\u63cf\u70ed\u70b9");
			bootstrap.scanAPInterval();
		}
	}

	@Override
	public void onWifiEnableChanged(boolean enable) {
		TTLogger.debug("TTBootstrap", "[\u7f51\u7edc\u4e8b\u4ef6] wifi Enable\u6539\u53d8 enable:" + enable);
		// 如果wifi关闭，则暂停扫描，如果wifi开启，则开启扫描
		if (enable) {
			bootstrap.scanAPInterval();
		} else {
			bootstrap.stopScanAPInterval();
		}
		// The scan is switched before the bootstrap is told of the change.
		bootstrap.onWifiEnableChanged(enable);
	}
}
