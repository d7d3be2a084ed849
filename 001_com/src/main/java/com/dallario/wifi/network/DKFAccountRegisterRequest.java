/*
 * Builds the account-register POST to the card manager URL. It sends only an optional member id,
 * an optional phone number and the fixed bVersion. As a DKFDependentRequest, it returns an
 * activation dependency while the cache lacks a term code.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DKFAccountRegisterRequest extends DKFDependentRequest {
	public DKFAccountRegisterRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected String getServerName() {
		return cache.getCardManagerUrl();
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
		return "/cardmanage/service/foreign/AccountRegisterServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		// Each optional value is left out of the form when null rather than sent empty.
		String memberId = cache.getOpenCardMemberId();
		if (memberId != null) {
			params.add(new BasicNameValuePair("memId", memberId));
		}
		String phoneNumber = cache.getPhoneNumber();
		if (phoneNumber != null) {
			params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
		}
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
	}

}
