/*
 * Builds the order-package call to the server that the cache names as card manager. The signature
 * hashes company code, application code, request time and client secret. The extra parameters
 * identify the member and the phone.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DKFOrderPackageRequest extends DKFDependentRequest {

	public DKFOrderPackageRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected String getServerName() {
		return cache.getCardManagerUrl();
	}

	@Override
	protected String getSignature(String requestTime) {
		StringBuilder sb = new StringBuilder();
		sb.append(cache.getCompanyCode());
		sb.append("+");
		sb.append(cache.getApplicationCode());
		sb.append("+");
		sb.append(requestTime);
		sb.append("+");
		sb.append(cache.getClientSecret());
		return Utils.getMD5Str(sb.toString());
	}

	@Override
	public String getSubUrl() {
		return "/cardmanage/service/foreign/OrderPackageServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		// memId is sent only when the cache holds an open-card member id. phoneNumber and the
		// fixed bVersion are always appended after the common parameters.
		String memId = cache.getOpenCardMemberId();
		if (memId != null) {
			params.add(new BasicNameValuePair("memId", memId));
		}
		params.add(new BasicNameValuePair("phoneNumber", cache
				.getPhoneNumber()));
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
	}

}
