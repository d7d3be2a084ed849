/*
 * Reports a new card status to the card manager URL. Along with it go an error message and the
 * cached locator, location, cell and IP data. Status and error are fixed at construction, and
 * every other value is read from StateCache when prepareParames runs. It returns an activation
 * dependency while no term code is cached.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 改变卡的状态
 * 
 */
public class DKFAccountStatusRequest extends DKFDependentRequest {
	/**
	 * Sent as cardStatus in decimal text.
	 */
	int status;
	/**
	 * Sent as errMsg exactly as it was passed to the constructor.
	 */
	String error;

	public DKFAccountStatusRequest(StateCache cache, int status, String error) {
		super(cache);
		this.status = status;
		this.error = error;
	}

	@Override
	protected String getServerName() {
		return cache.getCardManagerUrl();
	}

	@Override
	protected String getSignature(String time) {
		// The signature is Utils.getMD5Str of "cardCode+time+clientSecret", the same layout as the
		// heartbeat.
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
		return "/cardmanage/service/foreign/AccountStatusServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("cardCode", cache.getCardCode()));
		params.add(new BasicNameValuePair("cardStatus", status + ""));
		// Unlike the open and activation requests, bLocator here comes from the cache instead of
		// being empty.
		params.add(new BasicNameValuePair("bLocator", cache.getbLocator()));
		params.add(new BasicNameValuePair("longitude", cache.getLongitude()
				+ ""));
		params.add(new BasicNameValuePair("latitude", cache.getLatitude() + ""));
		params.add(new BasicNameValuePair("mcc", cache.getMcc()));
		params.add(new BasicNameValuePair("mnc", cache.getMnc()));
		params.add(new BasicNameValuePair("lac", cache.getLac() + ""));
		params.add(new BasicNameValuePair("cid", cache.getCid() + ""));
		params.add(new BasicNameValuePair("errMsg", error));
		params.add(new BasicNameValuePair("ip", cache.getWifiIPAddress()));
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
	}

}
