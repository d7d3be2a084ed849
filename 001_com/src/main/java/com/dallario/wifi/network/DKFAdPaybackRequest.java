/*
 * Reports a displayed ad back to the ad manager URL. It sends the space code, display time, ad
 * code and a content flag, plus the same application, terminal, location, device and cell fields
 * as the ad order. Constructor values are stored as given, and the rest is read from StateCache
 * when prepareParames runs. It is unsigned and declares no activation dependency.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DKFAdPaybackRequest extends HttpPostRequest {
	String adSpaceCode;
	String displayTime;
	String adCode;
	String content;

	public DKFAdPaybackRequest(StateCache cache, String adSpaceCode,
			String displayTime, String adCode, boolean isWebView) {
		super(cache);

		this.adSpaceCode = adSpaceCode;
		this.displayTime = displayTime;
		this.adCode = adCode;
		// The flag is "1" when the ad was shown in a WebView and "0" otherwise.
		this.content = isWebView ? "1" : "0";
	}

	@Override
	protected String getServerName() {
		return cache.getAdManagerUrl();
	}

	@Override
	protected String getSignature(String time) {
		return null;
	}

	@Override
	public String getSubUrl() {
		return "/adservice/service/foreign/AdPayBackServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("applicationCode", cache
				.getApplicationCode()));
		params.add(new BasicNameValuePair("terminalCode", cache.getTermCode()));
		params.add(new BasicNameValuePair("adSpaceCode", adSpaceCode));
		params.add(new BasicNameValuePair("displayTime", displayTime));
		// content is already a String, so appending "" leaves its value unchanged.
		params.add(new BasicNameValuePair("content", content + ""));
		params.add(new BasicNameValuePair("longitude", cache.getLongitude()
				+ ""));
		params.add(new BasicNameValuePair("latitude", cache.getLatitude() + ""));
		params.add(new BasicNameValuePair("imei", cache.getImei()));
		params.add(new BasicNameValuePair("mac", cache.getMacAddress()));
		params.add(new BasicNameValuePair("mcc", cache.getMcc()));
		params.add(new BasicNameValuePair("mnc", cache.getMnc()));
		params.add(new BasicNameValuePair("lac", cache.getLac() + ""));
		params.add(new BasicNameValuePair("cid", cache.getCid() + ""));
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
		// adCode is added last, after bVersion.
		params.add(new BasicNameValuePair("adCode", adCode));
	}
}
