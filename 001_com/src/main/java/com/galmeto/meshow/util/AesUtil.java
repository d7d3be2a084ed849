/*
 * Encrypts text with AES in ECB mode with PKCS7 padding and returns the result as uppercase hex,
 * and reverses this by parsing hex back to bytes and decrypting. The key is the raw bytes of the
 * key string in the platform default charset, so its byte length must suit AES (16, 24 or 32
 * bytes). Both public methods return null for null input, and on any failure they print the stack
 * trace and return null.
 */
package com.galmeto.meshow.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Writes one byte as two hex digits, high nibble first; masking with 0x0f drops sign
     * extension, so byte -1 becomes "FF".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }


    /**
     * Turns every checked or runtime failure of decryptE into a null result.
     */
    public static String decrypt(String cont, String key) {
        String ret = null;
        try {
            ret = decryptE(cont, key);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return ret;
    }

    private static String decryptE(String cont, String key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (cont == null || key == null)
            return null;

        SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, spec);

        // A non-hex pair throws NumberFormatException, which decrypt catches.
        byte[] sour = cipher.doFinal(toByte(cont));

        // Decoded with the platform default charset, the same one encrypt uses for
        // content.getBytes().
        String ret = new String(sour);

        return ret;
    }
    
  /**
     * 加密明文，返回十六进制字符串
     * */
	public static String encrypt(String content, String prikey) {
		if (content == null || prikey == null)
			return null;
		
		String encrypt = null;

		// 获得密钥
		SecretKeySpec spec = new SecretKeySpec(prikey.getBytes(), "AES");

		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			// Padding adds 1 to 16 bytes, so 5 input bytes give one 16-byte block, which is 32 hex
			// characters.
			byte[] encryptbyte = cipher.doFinal(content.getBytes());
			encrypt = toHex(encryptbyte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return encrypt;
	}

    private static byte[] toByte(String hexString) {
        // With an odd length the last character is ignored, so "0A1" yields one byte, 10.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;

    }

    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

}
