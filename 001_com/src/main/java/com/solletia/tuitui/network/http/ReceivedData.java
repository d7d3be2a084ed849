package com.solletia.tuitui.network.http;

/**
 * HTTP 客户端收到的一段数据
 */
public interface ReceivedData {

	Object getTag();

	byte[] getData();

	int getOffset();

	int getLength();

	/** 响应的总长度，未知时为 -1 */
	long getContentLength();
}
