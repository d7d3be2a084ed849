/*
 * Mutable description of one request for HttpStringUtil: URL, GET or POST code, parameter map, raw
 * post bytes, extra headers and charset. The charset serves both to encode parameters and to
 * decode the response.
 */
package mobi.garrador.utils.http;

import java.util.Map;

public class RequestParams {

	public static final int GET = 0;
	public static final int POST = 1;

	private String url;

	private Map<String, String> params;
	/**
	 * When non-empty, HttpStringUtil sends these bytes as the POST body in place of the form map.
	 */
	private byte[] postStream;
	/**
	 * Defaults to 0, which equals GET.
	 */
	private int method;

	private Map<String, String> headers;
	private String refererUrl;
	private boolean autoRedirect = true; 

	/**
	 * Used both for URL or form encoding and for reading the response text.
	 */
	private String charset = "utf-8";

	public RequestParams(String url) {
		this.url = url;
	} 

	public String getCharset() {
		return charset;
	}

	public Map<String, String> getHeaders() {
		return headers;
	} 

	public int getMethod() {
		return method;
	} 

	public Map<String, String> getParams() {
		return params;
	} 

	public byte[] getPostStream() {
		return postStream;
	} 
	
	public String getRefererUrl() {
		return refererUrl;
	}

	public String getUrl() {
		return url;
	}

	public boolean isAutoRedirect() {
		return autoRedirect;
	}
	
	public void setAutoRedirect(boolean isAutoRedirect) {
		this.autoRedirect = isAutoRedirect;
	}
	
	public void setCharset(String charset) {
		this.charset = charset;
	} 

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	} 

	public void setMethod(int method) {
		this.method = method;
	} 

	public void setParams(Map<String, String> params) {
		this.params = params;
	} 

	public void setPostStream(byte[] postStream) {
		this.postStream = postStream;
	}
	
	public void setRefererUrl(String refererUrl) {
		this.refererUrl = refererUrl;
	} 

	public void setUrl(String url) {
		this.url = url;
	}

}
