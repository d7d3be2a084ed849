package com.solletia.player.utils.http;

import java.util.Map;

/**
 * 交给 HttpConnectManager 的一次请求：地址、参数、头、解析器与回调
 */
public class Request {

	private String url;
	private Map<String, String> uriParam;
	private Map<String, String> httpHead;
	private IDataParser parser;
	private OnRequestListener onRequestListener;
	private HttpResponseListener onRequestMoreListener;
	private int requestType;
	private int priority;
	private int timeout = 15000;
	private Object tag;
	private long requestTime;

	public Request() {
	}

	public Request(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getUriParam() {
		return uriParam;
	}

	/** 追加到地址后的查询参数 */
	public void setUriParam(Map<String, String> uriParam) {
		this.uriParam = uriParam;
	}

	public Map<String, String> getHttpHead() {
		return httpHead;
	}

	public void setHttpHead(Map<String, String> httpHead) {
		this.httpHead = httpHead;
	}

	public IDataParser getParser() {
		return parser;
	}

	public void setParser(IDataParser parser) {
		this.parser = parser;
	}

	public OnRequestListener getOnRequestListener() {
		return onRequestListener;
	}

	public void setOnRequestListener(OnRequestListener listener) {
		this.onRequestListener = listener;
	}

	public HttpResponseListener getOnRequestMoreListener() {
		return onRequestMoreListener;
	}

	public void setOnRequestMoreListener(HttpResponseListener listener) {
		this.onRequestMoreListener = listener;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getPriority() {
		return priority;
	}

	/** 优先级，大的先执行 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getTimeout() {
		return timeout;
	}

	/** 连接与读取的超时（毫秒） */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** 请求耗时（毫秒），请求结束后有效 */
	public long getRequestTime() {
		return requestTime;
	}

	void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
}
