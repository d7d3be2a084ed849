package com.solletia.player.utils;

/**
 * Personally meet the ciphering needs. This still can not replace the real
 * cipher algorithm.
 * 
 * @See StringUtils
 */
public class CipherUtils2 {

	/**
	 * Encrypt the data using simple algorithms.
	 * 
	 * @param data
	 *            data to be encrypted
	 * @param key
	 *            keys for encryption
	 * @return encrypted data
	 */
	public final static String encrypt(String data, String key) {
		if (data != null && key != null) {
			byte[] encrypted = StringUtils.xor(data.getBytes(), key);
			return StringUtils.toHex(encrypted);
		}
		return null;
	}

	/**
	 * Encrypt the data using keyed algorithms.
	 * 
	 * @param data
	 *            data to be encrypted
	 * @param key1
	 *            the first key
	 * @param key2
	 *            the second key
	 * @return encrypted data
	 */
	public final static String encryptKeyed(String data, String key1, String key2) {
		if (data != null && key1 != null) {
			byte[] bytes = Base64Decoder.decode(data);
			return StringUtils.encodeWithKeys(bytes, key1, key2);
		}
		return null;
	}

	/**
	 * Decrypt the encrypted data.
	 * 
	 * @param encrypted
	 * @param key
	 * @return source data
	 */
	public final static String decrypt(String encrypted, String key) {
		if (encrypted != null && key != null) {
			byte[] bytes = StringUtils.hexToBytes(encrypted);
			return StringUtils.decodeWithKey(bytes, key);
		}
		return null;
	}
}
