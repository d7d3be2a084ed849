package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;

/**
 * 以表单POST方式发送的请求
 */
public abstract class HttpPostRequest extends HttpRequest {

	protected HttpPostRequest(StateCache cache) {
		super(cache);
	}

	protected String getContentType() {
		return "application/x-www-form-urlencoded";
	}
}
