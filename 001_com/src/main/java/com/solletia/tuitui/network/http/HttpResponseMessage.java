package com.solletia.tuitui.network.http;

import com.solletia.tuitui.network.message.ResponseMessage;
import com.solletia.tuitui.network.serveable.NanoHTTPD;
import com.solletia.tuitui.sdk.model.TTTaskInfo;

/**
 * 带文本或数据流的 HTTP 响应，发送文件时带着对应的服务端任务
 */
public class HttpResponseMessage extends ResponseMessage {

	private TTTaskInfo taskInfo;

	public HttpResponseMessage(NanoHTTPD.Response.Status status, String text) {
		super(new NanoHTTPD.Response(status, "text/plain", text));
	}

	/** 响应体，setInputStream 换成数据流 */
	public NanoHTTPD.Response getBody() {
		return getResponse();
	}

	public TTTaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TTTaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}
}
