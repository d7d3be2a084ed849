package com.solletia.tuitui.network.message;

import com.solletia.tuitui.network.serveable.NanoHTTPD;

/**
 * HTTP 服务器发出的响应
 */
public class ResponseMessage extends EncodedPacket {

	private final NanoHTTPD.Response response;

	public ResponseMessage(NanoHTTPD.Response response) {
		this.response = response;
	}

	public NanoHTTPD.Response getResponse() {
		return response;
	}
}
