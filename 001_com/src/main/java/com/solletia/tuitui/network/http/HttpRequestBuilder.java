package com.solletia.tuitui.network.http;

import com.solletia.tuitui.network.message.HttpRequest;

/**
 * 构造 HTTP 客户端请求（请求头、tag）
 */
public class HttpRequestBuilder extends HttpRequest {
}
