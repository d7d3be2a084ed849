package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;

/**
 * 以GET方式发送的请求
 */
public abstract class HttpGetRequest extends HttpRequest {

	protected HttpGetRequest(StateCache cache) {
		super(cache);
	}
}
