package com.solletia.player.utils;

import java.io.UnsupportedEncodingException;

/**
 * 与服务器通信的字符串编码：UTF-8 文本先后与两个 key 异或，转十六进制（空 key 不改变字节）
 */
public class EncryptUtils {

	public static String encrypt(String data, String key1, String key2) {
		if (data == null) {
			return null;
		}
		try {
			return StringUtils.encodeWithKeys(data.getBytes("UTF-8"), key1, key2);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** encrypt 的逆；不是十六进制串时返回 null */
	public static String decrypt(String data, String key1, String key2) {
		byte[] bytes = StringUtils.hexToBytes(data);
		if (bytes == null) {
			return null;
		}
		bytes = StringUtils.xor(StringUtils.xor(bytes, key2), key1);
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 同 encrypt */
	public static String encode(String data, String key1, String key2) {
		return encrypt(data, key1, key2);
	}
}
