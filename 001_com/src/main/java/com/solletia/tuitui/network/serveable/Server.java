package com.solletia.tuitui.network.serveable;

/**
 * NanoHTTPD 发送响应时的进度回调对象（Response.progressListener）
 */
public interface Server {

	void finish(NanoHTTPD.Response resp);

	void updateProgress(NanoHTTPD.Response resp, long total, long sent);

	void reportError(NanoHTTPD.Response resp, Throwable exp);
}
