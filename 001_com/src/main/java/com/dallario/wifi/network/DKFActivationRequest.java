/*
 * Builds the card activation POST to the cache's activation URL. It sends device identifiers, user
 * agent, phone number, Wi-Fi IP and a fixed client OS code. DKFDependentRequest returns a new
 * instance of it whenever no term code is cached. It extends HttpPostRequest directly and so
 * declares no dependency of its own.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 激活卡
 * 
 * 
 */
class DKFActivationRequest extends HttpPostRequest {
	protected DKFActivationRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected String getServerName() {
		return cache.getActivateUrl();
	}

	@Override
	protected String getSignature(String time) {
		// Signed with Utils.getMD5Str of "companyCode+applicationCode+time+clientSecret".
		StringBuilder sb = new StringBuilder();
		sb.append(cache.getCompanyCode());
		sb.append("+");
		sb.append(cache.getApplicationCode());
		sb.append("+");
		sb.append(time);
		sb.append("+");
		sb.append(cache.getClientSecret());
		String signature = Utils.getMD5Str(sb.toString());
		return signature;
	}

	@Override
	public String getSubUrl() {
		return "/cardmanage/service/foreign/AcountActivationServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("imei", cache.getImei()));
		params.add(new BasicNameValuePair("imsi", cache.getImsi()));
		params.add(new BasicNameValuePair("ua", cache.getUserAgent()));
		params.add(new BasicNameValuePair("mac", cache.getMacAddress()));
		params.add(new BasicNameValuePair("bLocator", ""));
		// The phone number is sent under the name phoneCode, not phoneNumber.
		params.add(new BasicNameValuePair("phoneCode", cache.getPhoneNumber()));
		params.add(new BasicNameValuePair("ip", cache.getWifiIPAddress()));
		params.add(new BasicNameValuePair("clientOS", "1"));
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
	}
}
