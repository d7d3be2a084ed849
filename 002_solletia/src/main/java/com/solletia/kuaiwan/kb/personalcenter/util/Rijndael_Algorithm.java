package com.solletia.kuaiwan.kb.personalcenter.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Rijndael (AES-128) of a string with a pass phrase: the key is the MD5 of the phrase, the
 * cipher text is hex. A text that can't be decrypted gives "".
 */
public class Rijndael_Algorithm {

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(MD5.digest(key == null ? "" : key), "AES"));
		return c;
	}

	public static String encrypt(String key, String text) {
		try {
			return MD5.hex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String key, String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
