package com.solletia.tuitui.network.message;

/**
 * TCP 发送的句柄
 */
public class SendHandleImpl extends SendHandle {

	public SendHandleImpl(long sessionId, EncodedPacket msg) {
		super(sessionId, msg);
	}
}
