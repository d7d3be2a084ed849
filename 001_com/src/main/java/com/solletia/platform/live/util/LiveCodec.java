package com.solletia.platform.live.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 直播接口的数据编码：请求与返回的 JSON 以 UTF-8 的 Base64 传送
 */
public class LiveCodec {

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** encode 的逆；不是 Base64 时返回 null */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(Base64.decode(text.trim(), Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
