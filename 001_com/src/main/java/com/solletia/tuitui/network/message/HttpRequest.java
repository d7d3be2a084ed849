package com.solletia.tuitui.network.message;

import java.util.Hashtable;

/**
 * HTTP 客户端请求：请求头和随请求带着的 tag
 */
public class HttpRequest {

	private final Hashtable<String, String> headers = new Hashtable<String, String>();

	private Object tag;

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public Hashtable<String, String> getHeaders() {
		return headers;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
