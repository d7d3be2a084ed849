/*
 * Turns a hex string back into plaintext with DES: decrypt(String) takes the string's bytes,
 * hex2byte packs each pair of hex characters into one byte, and decrypt(byte[], byte[]) runs a DES
 * cipher in decrypt mode with a key built from the class constant. byte2hex converts in the other
 * direction, from bytes to an upper-case hex string.
 */
package com.dallario.wifi;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
	private final static String DES = "DES";
	private final static String PASSWORD_CRYPT_KEY = "";

	public static String byte2hex(byte[] bytes) {
		String str = "";
		for (int i = 0;i < bytes.length; i++) {
			// Masking with 0xFF reads the byte as unsigned, so -1 becomes 255 and renders as "ff"
			// rather than a negative value.
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1)
				str = str + "" + hex;
			else
				str = str + hex;
		}
		return str.toUpperCase();
	}
	
	public static final String decrypt(String data){
		String str = null;
		try {
			// Any failure in hex parsing, key setup or decryption is swallowed here, so callers
			// get null instead of an exception.
			str = new String(decrypt(hex2byte(data.getBytes()),PASSWORD_CRYPT_KEY.getBytes()));
		} catch (Exception e) {

		}
		return str;
	}
	
	public static byte[] decrypt(byte[] data,byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecureRandom secureRandom = new SecureRandom();
		DESKeySpec keySpec = new DESKeySpec(key);
		SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance(DES);
		// Mode 2 is Cipher.DECRYPT_MODE; the bare "DES" name leaves mode and padding to the
		// provider's defaults.
		cipher.init(2, secretKey, secureRandom);
		return cipher.doFinal(data);
	}
	
	public static byte[] hex2byte(byte[] hex) {
		if (hex.length % 2 != 0)
			throw new IllegalArgumentException("");
		byte[] result = new byte[hex.length / 2];
		for (int i = 0;i < hex.length; i += 2) {
			String str = new String(hex, i, 2);
			// Example: "4A" parses to 74; "FF" parses to 255, and the byte cast stores it as -1.
			// Both cases of hex digit parse; other characters throw NumberFormatException.
			result[(i / 2)] = ((byte) Integer.parseInt(str, 16));
		}
		return result;
	}

	public static void main(String[]args){
		System.out.println(PASSWORD_CRYPT_KEY.length());
		System.out.println(PASSWORD_CRYPT_KEY.length());
		System.out.println(

				new StringBuilder("").append("")

				.toString());
		System.out.println(decrypt(""));
	}

}
