package com.solletia.kuaiwan.kb.net;

/**
 * Receives the outcome of a KWHttpRequest: the parsed answer, or the failure with its net state.
 */
public interface KWHttpListener {

	public void completed(KWHttpResponse response, int requestID);

	public void exception(Exception e, int netState, int requestID);

	public void netStatus(String netStatus, int requestID);
}
