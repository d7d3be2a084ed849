package com.solletia.tuitui.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * 依次读取多个流，像一个流一样
 */
public class ConcatInputStream extends InputStream {

	private final InputStream[] streams;

	private int current;

	public ConcatInputStream(InputStream[] streams) {
		this.streams = streams;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		int n = read(one, 0, 1);
		return n == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		while (current < streams.length) {
			int n = streams[current].read(b, off, len);
			if (n != -1) {
				return n;
			}
			current++;
		}
		return -1;
	}

	/** 所有未读完的流剩余字节之和 */
	@Override
	public int available() throws IOException {
		long sum = 0;
		for (int i = current; i < streams.length; i++) {
			sum += streams[i].available();
		}
		return (int) Math.min(sum, Integer.MAX_VALUE);
	}

	@Override
	public void close() throws IOException {
		for (InputStream s : streams) {
			try {
				s.close();
			} catch (IOException e) {
				// keep closing the others
			}
		}
	}
}
