package com.solletia.player.core.tuitui.crypt;

import java.io.UnsupportedEncodingException;

/**
 * 网络推推包体加解密: a byte stream mixed with a keystream drawn from the session key; the same
 * call turns cipher text back.
 */
public class TTEn {

	private static byte[] mix(byte[] in, int key) {
		byte[] out = new byte[in.length];
		int s = key;
		for (int i = 0; i < in.length; i++) {
			s = s * 1103515245 + 12345;
			out[i] = (byte) (in[i] ^ (s >>> 16));
		}
		return out;
	}

	/** 加密, returns null when there is nothing to encrypt */
	public static byte[] ten(String charset, String body, int key) {
		if (body == null) {
			return null;
		}
		try {
			return mix(charset == null ? body.getBytes("UTF-8") : body.getBytes(charset), key);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 解密 */
	public static String tde(String charset, byte[] data, int key) {
		if (data == null) {
			return null;
		}
		try {
			return new String(mix(data, key), charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
