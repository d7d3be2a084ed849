/*
 * Handles the server's reply to the disconnect request sent by WifiConnectService. On HTTP 200
 * with a success or "0018" status, it logs out of the portal, turns Wi-Fi off, restores mobile
 * data to the state passed in the disconnect intent and stops the service. Any other reply leaves
 * the service running and changes nothing.
 */
package com.dallario.wifi;

import android.util.Log;

import com.dallario.wifi.network.DKFResponse;
import com.dallario.wifi.network.HttpRequest;
import com.dallario.wifi.network.HttpResponse;
import com.dallario.wifi.network.INetworkTaskCallback;
import com.dallario.wifi.network.portal.PortalWebCaller;

class DisconnectCallback implements INetworkTaskCallback {

	final WifiConnectService service;

	DisconnectCallback(WifiConnectService service) {
		this.service = service;
	}

	@Override
	public void taskFinished(HttpRequest request, HttpResponse response) {
		Log.d("DKF", "DisconnectRequest, response status = " + response.getStatus());
		if (response.getStatus() == 200) {
			DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), service.cache);
			// Status "0018" is treated like success, so the teardown below still runs for it.
			if (dkfResponse.isSuccess() || "0018".equals(dkfResponse.getStatusCode())) {
				Log.d("DKF", "logoutPortal start ...");
				boolean logout = false;
				// Makes up to three logout attempts and stops at the first one that returns true.
				for (int i = 0; i < 3 && !logout; i++) {
					logout = PortalWebCaller.getInstance().logoutPortal(
							service.cache.getAccountCardCode(),
							service.cache.getAccountCardPasswd());
				}
				// Stored card credentials and the expire time are cleared only after a confirmed
				// logout; the Wi-Fi teardown below runs either way.
				if(logout){
					service.cleanupOldCard();
				}
				Log.d("DKF", "logoutPortal, logout = " + logout);
				HandsetUtil.disableChinaNetWifi(service);
				if (service.closeWifiAfterDisconnect) {
					HandsetUtil.closeWifi(service);
				}
				Log.d("DKF", "start handle gprs,isMobileDataEnabled= " + service.isMobileDataEnabled);
				Log.d("DKF", "start handle gprs,GprsUtil.isMobileEnabled(WifiConnectService.this)= " + GprsUtil.isMobileEnabled(service));
				// Mobile data is switched only when its current status differs from the value read
				// from the disconnect intent.
				if(service.isMobileDataEnabled!=GprsUtil.getMobileDataStatus(service)){
					Log.d("DKF", " handling gprs,GprsUtil.isMobileEnabled(WifiConnectService.this)= " + GprsUtil.isMobileEnabled(service));
					GprsUtil.setMobileDataEnabled(service, service.isMobileDataEnabled);
				}
				Log.d("DKF", "end handle gprs,GprsUtil.isMobileEnabled(WifiConnectService.this)= " + GprsUtil.isMobileEnabled(service));
				service.stopSelf();
			}
		}

	}
}
