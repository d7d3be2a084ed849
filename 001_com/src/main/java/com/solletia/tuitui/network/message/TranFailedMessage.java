package com.solletia.tuitui.network.message;

/**
 * HTTP 客户端传输失败：failed 为 true 时服务器回了非 200 的状态，否则是读写出错
 */
public class TranFailedMessage extends EncodedPacket {

	public boolean failed;

	public Object tag;
}
