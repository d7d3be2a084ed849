package com.solletia.tuitui.network.message;

/**
 * 一段 TCP 字节数据，数据总是从下标 0 开始
 */
public class TcpPacket extends EncodedPacket {

	private byte[] data = new byte[0];

	public void setData(byte[] data) {
		this.data = data;
	}

	/** 拷贝 buffer 中 offset 起 len 个字节 */
	public void setData(byte[] buffer, int offset, int len) {
		byte[] copy = new byte[len];
		System.arraycopy(buffer, offset, copy, 0, len);
		this.data = copy;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return data.length;
	}
}
