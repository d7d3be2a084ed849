package com.solletia.player.utils;

import android.util.Base64;

/**
 * Base64 编解码（不换行）
 */
public class Base64Decoder {

	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return text == null ? null : Base64.decode(text, Base64.DEFAULT);
	}

	/** 按 android.util.Base64 的 flags 解码为字符串 */
	public static String decodeToString(byte[] data, int flags) {
		return data == null ? null : new String(Base64.decode(data, flags));
	}
}
