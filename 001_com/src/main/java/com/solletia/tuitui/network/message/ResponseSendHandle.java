package com.solletia.tuitui.network.message;

/**
 * HTTP 响应的发送句柄
 */
public class ResponseSendHandle extends SendHandle {

	public ResponseSendHandle(long connid, EncodedPacket msg) {
		super(connid, msg);
	}
}
