/*
 * Base for every call the network package makes. A subclass supplies the server host, path,
 * signature and extra parameters, and getParams and getUrl combine them in a fixed order.
 * NetworkCaller reads getUrl and, for POSTs, getParams. NetworkTask reads getDependentRequest to
 * run a prerequisite call first.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class HttpRequest {

	protected StateCache cache;

	protected HttpRequest(StateCache cache) {
		this.cache = cache;
	}

	/**
	 * null means no prerequisite. A non-null result is executed first by NetworkTask.execute.
	 */
	protected HttpRequest getDependentRequest() {
		return null;
	}

	protected final ArrayList<NameValuePair> getParams() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String compCode = cache.getCompanyCode();
		String applCode = cache.getApplicationCode();
		// The time is read once, so the requestTime parameter and the value passed to getSignature
		// always match.
		String requestTime = Utils.dateFormat();

		params.add(new BasicNameValuePair("compCode", compCode));
		params.add(new BasicNameValuePair("applCode", applCode));
		params.add(new BasicNameValuePair("requestTime", requestTime));
		params.add(new BasicNameValuePair("packName", cache.getPackageName()));
		
		String signature = getSignature(requestTime);
		if (signature != null) {
			params.add(new BasicNameValuePair("signature", signature));
		}
		
		// Runs last, so a subclass sees the common parameters and may remove or extend them.
		prepareParames(params);
		return params;
	}

	abstract protected String getServerName();

	abstract protected String getSignature(String requestTime);

	public abstract String getSubUrl();

	protected final String getUrl() {
		// The scheme is prepended here, so getServerName must return only a host and optional
		// port, and getSubUrl must start with "/".
		return "http://" + getServerName() + getSubUrl();
	}

	abstract protected void prepareParames(ArrayList<NameValuePair> params);

}
