/*
 * Holds one queued outgoing message: the connection it goes to, the message, its sender device,
 * and a forward flag.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;

class TTBootstrapMsgBundle { // 队列消息
	/**
	 * Not set by the constructor, so it starts as false.
	 */
	public boolean isForward;
	public TTConnection conn;
	public TTChatMessage res;
	public TTDevice sender;

	public TTBootstrapMsgBundle(TTConnection conn, TTChatMessage res,
			TTDevice sender) {
		this.conn = conn;
		this.res = res;
		this.sender = sender;
	}
}
