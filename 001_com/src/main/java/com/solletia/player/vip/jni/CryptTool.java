package com.solletia.player.vip.jni;

import java.security.MessageDigest;

/**
 * 登录密码的摘要: 传给 P2P 引擎的不是明文密码, 而是其 MD5 (32 位小写十六进制)
 */
public class CryptTool {
	public static String getPswHash(String pwd) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(pwd.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
