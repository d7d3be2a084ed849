package com.solletia.kuaiwan.kwstatistic;

import java.nio.ByteBuffer;

/**
 * 字节转换: numbers to and from bytes in network (big-endian) order.
 */
public class ByteConvert {

	public static byte[] shortToBytes(short n) {
		return ByteBuffer.allocate(2).putShort(n).array();
	}

	public static short bytesToShort(byte[] b) {
		return ByteBuffer.wrap(b).getShort();
	}

	public static byte[] intToBytes(int n) {
		return ByteBuffer.allocate(4).putInt(n).array();
	}

	public static byte[] longToBytes(long n) {
		return ByteBuffer.allocate(8).putLong(n).array();
	}
}
