package com.solletia.kuaiwan.kb.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the game hall server: its id (the Message.what of the answer) and its
 * parameters in the order they were put. The "url" entry is taken out before sending.
 */
public class KWHttpRequest {

	public int requestID;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public KWHttpRequest(int requestID) {
		this.requestID = requestID;
	}

	public void putString(String key, String value) {
		params.put(key, value);
	}

	public void putInt(String key, int value) {
		params.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		params.put(key, value);
	}

	public Object remove(String key) {
		return params.remove(key);
	}

	public Map<String, Object> getRequestParams() {
		return params;
	}
}
