/*
 * Holds the outcome of one call: an HTTP status or one of the local codes, plus the raw body
 * bytes. Only classes in this package can fill it, through the package-private setters.
 */
package com.dallario.wifi.network;

import java.io.UnsupportedEncodingException;

public class HttpResponse {

	/**
	 * 1000 and 1001 lie outside the HTTP status range, so a local failure is never mistaken for a
	 * server reply.
	 */
	public static final int STATUS_DEPENDENT_REQUEST_FAIL = 1001;
	public static final int STATUS_OK = 200;
	public static final int STATUS_UNKNOWN_ERROR = 1000;
	
	protected byte[] response;
	
	protected int status;

	public byte[] getResponse() {
		return response;
	}

	/**
	 * Decodes the body as UTF-8. The body is set only for status 200; with no body, new String
	 * throws NullPointerException.
	 */
	public String getResponseString() {
		String responseString = null;
		try {
			responseString = new String(response, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return responseString;
	}
	
	public int getStatus() {
		return status;
	}

	void setResponse(byte[] response) {
		this.response = response;
	}

	void setStatus(int status) {
		this.status = status;
	}

}
