package com.dallario.wifi;

import android.os.Looper;
import android.util.Log;

class DaemonThread extends Thread {

	final WifiConnectService service;
	boolean isRunning = true;

   DaemonThread(WifiConnectService service) {
		this.service = service;
	}

	/**
	 * Waits on the WifiConnectService class monitor, the same one HeartBeatCallback notifies,
	 * which can end the wait early.
	 */
	private void waitForRest() {
		synchronized (WifiConnectService.class) {
			try {
				WifiConnectService.class.wait(service.waitInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		Log.d("DKF", "WifiConnectService DaemonThread start ...");
		Looper.prepare();
		// The first check runs after one full interval, not at once.
		waitForRest();
		while (isRunning) {
			try {
				if (HandsetUtil.isConnectedChinaNet(service)
						&& PingUtil.isReachable(service.cache.getPingNetUrl(), 5000)) {
					Log.d("DKF", "ready to send heartbeat");
					// Uses 5 minutes while on ChinaNet with a working ping, and 15 minutes
					// otherwise. Exceptions are ignored and the loop continues.
					service.waitInterval = 300000L;
					service.sendHeartBeat();
				} else {
					service.waitInterval = 900000L;
					Log.d("DKF", "ready fail");
				}
			} catch (Exception e) {
			} finally {
				waitForRest();
			}
		}
		Log.d("DKF", "WifiConnectService DaemonThread stop ...");
	}
}
