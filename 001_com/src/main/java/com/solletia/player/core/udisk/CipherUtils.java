package com.solletia.player.core.udisk;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Private space cipher: DES keyed by the password's first eight bytes (shorter ones padded with
 * zeros). Byte arrays are ciphered as they are; names and texts travel as hex, so they stay
 * usable as file names and as the text of the password file.
 */
public class CipherUtils {

	private static Cipher cipher(String password, int mode) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		byte[] key = new byte[8];
		byte[] bytes = password.getBytes();
		System.arraycopy(bytes, 0, key, 0, Math.min(bytes.length, key.length));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		try {
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e);
		}
		return cipher;
	}

	public static byte[] encrypt(String password, byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		return cipher(password, Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public static byte[] decrypt(String password, byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		return cipher(password, Cipher.DECRYPT_MODE).doFinal(data);
	}

	/** Encrypts a name to lower-case hex. */
	public static String encrypt(String password, String text) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		return encryptText(password, text);
	}

	public static String decrypt(String password, String hex) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		return decryptText(password, hex);
	}

	public static String encryptText(String password, String text) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] data = encrypt(password, text.getBytes());
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	public static String decryptText(String password, String hex) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(decrypt(password, data));
	}
}
