package com.solletia.kuaiwan.kwstatistic;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 上传数据的摘要与签名: MD5 in lower-case hex, the signature keyed as the game hall's requests are.
 */
public class EncrypteDecrypteUtil {

	public static String enrypteS(byte[] content) {
		return md5(content);
	}

	/** 签名: MD5 of the sign key followed by the data */
	public static String enrypteX_Qvod_Kuaiwan_Sign(byte[] content) {
		byte[] key = com.solletia.kuaiwan.kb.personalcenter.util.EncrypteDecrypteUtil.MD5_FPS_KEY.getBytes();
		byte[] all = new byte[key.length + content.length];
		System.arraycopy(key, 0, all, 0, key.length);
		System.arraycopy(content, 0, all, key.length, content.length);
		return md5(all);
	}

	private static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
