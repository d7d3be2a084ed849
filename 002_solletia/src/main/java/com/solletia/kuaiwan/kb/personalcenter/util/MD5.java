package com.solletia.kuaiwan.kb.personalcenter.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes, as 32 upper-case hex digits.
 */
public class MD5 {

	public String getMD5ofStr(String in) {
		return hex(digest(in));
	}

	static byte[] digest(String in) {
		try {
			return MessageDigest.getInstance("MD5").digest(in.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
