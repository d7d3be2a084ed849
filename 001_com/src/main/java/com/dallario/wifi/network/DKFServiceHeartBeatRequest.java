/*
 * Builds the account heartbeat call to the cache's heartbeat server. It identifies the device by
 * MAC address, IMEI and WiFi IP and sends no signature.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DKFServiceHeartBeatRequest extends HttpPostRequest {

	public DKFServiceHeartBeatRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected String getServerName() {
		return cache.getHeartBeatUrl();
	}

	@Override
	protected String getSignature(String requestTime) {
		// Returning null makes HttpRequest.getParams skip the signature parameter.
		return null;
	}

	@Override
	public String getSubUrl() {
		return "/heartbeat/service/foreign/AccountHeartBeatProcessServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		// Clearing drops the compCode, applCode, requestTime and packName that getParams has
		// already added, so the body carries only mac, imei and ip.
		params.clear();
		
		params.add(new BasicNameValuePair("mac", cache.getMacAddress()));
		params.add(new BasicNameValuePair("imei", cache.getImei()));
		params.add(new BasicNameValuePair("ip", cache.getWifiIPAddress()));
	}

}
