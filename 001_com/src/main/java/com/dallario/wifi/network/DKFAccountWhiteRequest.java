package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;
import com.dallario.wifi.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 白名单请求：取得最新的服务器地址，DKFResponse把返回的地址存入缓存
 */
public class DKFAccountWhiteRequest extends HttpPostRequest {

	public DKFAccountWhiteRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected String getServerName() {
		return cache.getActivateUrl();
	}

	@Override
	protected String getSignature(String time) {
		StringBuilder sb = new StringBuilder();
		sb.append(cache.getCompanyCode());
		sb.append("+");
		sb.append(cache.getApplicationCode());
		sb.append("+");
		sb.append(time);
		sb.append("+");
		sb.append(cache.getClientSecret());
		return Utils.getMD5Str(sb.toString());
	}

	@Override
	public String getSubUrl() {
		return "/cardmanage/service/foreign/AccountWhiteServlet";
	}

	@Override
	protected void prepareParames(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("bVersion", "2.0.0.2"));
	}

}
