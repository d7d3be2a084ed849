package com.solletia.tuitui.network.http;

import java.util.Map;

/**
 * 业务层看到的 HTTP 请求
 */
public class NetRequest {

	public String uri;

	public Map<String, String> headers;

	public Map<String, String> params;

	@Override
	public String toString() {
		return "NetRequest uri:" + uri + " params:" + params;
	}
}
