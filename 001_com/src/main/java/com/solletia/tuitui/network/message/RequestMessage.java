package com.solletia.tuitui.network.message;

import java.util.Map;

/**
 * HTTP 服务器收到的请求
 */
public class RequestMessage extends EncodedPacket {

	public String uri;

	public String method;

	public Map<String, String> headers;

	public Map<String, String> parms;

	public Map<String, String> files;
}
