package com.solletia.player.utils.http;

import java.util.Map;

/**
 * 带请求对象与响应头的结果回调（Request.setOnRequestMoreListener）
 */
public interface HttpResponseListener {

	void onResponse(String url, int state, Object result, int requestType, Request request,
			Map<String, String> responseHeaders);
}
