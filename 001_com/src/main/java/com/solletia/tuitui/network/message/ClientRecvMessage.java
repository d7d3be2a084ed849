package com.solletia.tuitui.network.message;

import com.solletia.tuitui.network.http.ReceivedData;

/**
 * HTTP 客户端收到的一段响应体，同一个对象对每段数据重复使用
 */
public class ClientRecvMessage extends EncodedPacket implements ReceivedData {

	private byte[] data;

	private int offset;

	private int length;

	private long contentLength;

	private Object tag;

	public ClientRecvMessage(byte[] data, int offset, int length, long contentLength) {
		append(data, offset, length, contentLength);
	}

	/** 换成新收到的一段 */
	public void append(byte[] data, int offset, int length, long contentLength) {
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.contentLength = contentLength;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}
}
