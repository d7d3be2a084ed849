/*
 * Builds the account heartbeat POST sent to the cache's heartbeat URL, identifying the card by its
 * code and the Wi-Fi IP address. Being a DKFDependentRequest, it returns an activation request as
 * its dependency when the cache holds no term code.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DKFAccountHeartBeatRequest extends DKFDependentRequest {

	public DKFAccountHeartBeatRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected String getServerName() {
		return cache.getHeartBeatUrl();
	}

	@Override
	protected String getSignature(String time) {
		// The signature is Utils.getMD5Str of "cardCode+time+clientSecret", for example of
		// "C1+T+S".
		StringBuilder sb = new StringBuilder();
		sb.append(cache.getCardCode());
		sb.append("+");
		sb.append(time);
		sb.append("+");
		sb.append(cache.getClientSecret());
		String signature = Utils.getMD5Str(sb.toString());
		return signature;
	}

	@Override
	public String getSubUrl() {
		return "/heartbeat/service/foreign/AccountHeartBeatServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("cardCode", cache.getCardCode()));
		params.add(new BasicNameValuePair("ip", cache.getWifiIPAddress()));
	}

}
