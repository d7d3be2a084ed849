package com.solletia.tuitui.util;

import android.util.Base64;

/**
 * 热点名 (SSID) 编码：名字的 UTF-8 字节以 URL 安全的 Base64 写成 SSID 能用的字符。
 */
public class ApNameCodec {

	static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encode(byte[] name) {
		return Base64.encodeToString(name, FLAGS);
	}

	/** 不是本编码的 SSID 抛 IllegalArgumentException */
	public static byte[] decode(String ssid) {
		return Base64.decode(ssid, FLAGS);
	}
}
