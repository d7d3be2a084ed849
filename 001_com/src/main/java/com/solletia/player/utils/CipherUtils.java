package com.solletia.player.utils;

/**
 * 本地数据与统计内容的简单加密：与 key 异或后转十六进制（同 CipherUtils2.encrypt/decrypt）
 */
public class CipherUtils {

	public static String encrypt(String data, String key) {
		if (data != null && key != null) {
			return StringUtils.toHex(StringUtils.xor(data.getBytes(), key));
		}
		return null;
	}

	/** encrypt 的逆；不是十六进制串时返回 null */
	public static String decrypt(String encrypted, String key) {
		if (encrypted != null && key != null) {
			byte[] bytes = StringUtils.hexToBytes(encrypted);
			return bytes == null ? null : StringUtils.decodeWithKey(bytes, key);
		}
		return null;
	}
}
