/*
 * Builds the account-open POST to the card manager URL. It carries device identifiers, location
 * and cell data from StateCache, along with the card code and open-card type. As a
 * DKFDependentRequest it returns an activation dependency while no term code is cached. It both
 * signs with that term code and sends it.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DKFAccountOpenRequest extends DKFDependentRequest {

	public DKFAccountOpenRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected String getServerName() {
		return cache.getCardManagerUrl();
	}

	@Override
	protected String getSignature(String time) {
		// Five values are joined by "+" in this order: company code, application code, term code,
		// the passed time and client secret. The joined text is then hashed with Utils.getMD5Str.
		StringBuilder sb = new StringBuilder();
		sb.append(cache.getCompanyCode());
		sb.append("+");
		sb.append(cache.getApplicationCode());
		sb.append("+");
		sb.append(cache.getTermCode());
		sb.append("+");
		sb.append(time);
		sb.append("+");
		sb.append(cache.getClientSecret());
		String signature = Utils.getMD5Str(sb.toString());
		return signature;
	}

	@Override
	public String getSubUrl() {
		return "/cardmanage/service/foreign/AccountOpenServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("imei", cache.getImei()));
		params.add(new BasicNameValuePair("imsi", cache.getImsi()));
		params.add(new BasicNameValuePair("mac", cache.getMacAddress()));
		params.add(new BasicNameValuePair("termCode", cache.getTermCode()));
		// bLocator is always sent as an empty string here.
		params.add(new BasicNameValuePair("bLocator", ""));
		params.add(new BasicNameValuePair("longitude", cache.getLongitude()
				+ ""));
		// Non-string cache values are turned into text by string concatenation before being added.
		params.add(new BasicNameValuePair("latitude", cache.getLatitude() + ""));
		params.add(new BasicNameValuePair("mcc", cache.getMcc()));
		params.add(new BasicNameValuePair("mnc", cache.getMnc()));
		params.add(new BasicNameValuePair("lac", cache.getLac() + ""));
		params.add(new BasicNameValuePair("cid", cache.getCid() + ""));
		params.add(new BasicNameValuePair("ip", cache.getWifiIPAddress()));
		params.add(new BasicNameValuePair("bType", cache.getOpenCardType() + ""));
		params.add(new BasicNameValuePair("cardCode", cache.getCardCode()));
		String memberId = cache.getOpenCardMemberId();
		// When no member id is cached, memId is left out of the form entirely rather than sent
		// empty.
		if (memberId != null) {
			params.add(new BasicNameValuePair("memId", memberId));
		}
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
	}

}
