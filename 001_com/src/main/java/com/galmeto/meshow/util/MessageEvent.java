package com.galmeto.meshow.util;

/**
 * 消息: type says what happened, result is 0 on success or the server's error code, data the
 * payload.
 */
public class MessageEvent {
	public final int type;
	public final int result;
	public final int extraArg;
	public final String strParam;
	public final String strHParam;
	public final Object data;

	public MessageEvent(int type, int result, int extraArg, String strParam, String strHParam, Object data) {
		this.type = type;
		this.result = result;
		this.extraArg = extraArg;
		this.strParam = strParam;
		this.strHParam = strHParam;
		this.data = data;
	}

	@Override
	public String toString() {
		return "MessageEvent[type=" + type + ", result=" + result + "]";
	}
}
