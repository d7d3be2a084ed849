package com.solletia.player.utils.http;

import java.io.IOException;

/**
 * 服务器返回了非 2xx 的状态码
 */
public class HttpConnectionResultException extends IOException {

	private final int errorCode;

	public HttpConnectionResultException(int errorCode) {
		super("HTTP status " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
