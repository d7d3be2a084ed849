/*
 * Encrypts and decrypts strings with a JCE Cipher, using AES/CBC/NoPadding when no transformation
 * is given. encode zero-fills the input bytes up to the cipher block size, encrypts them and
 * Base64-encodes the cipher text; decode Base64-decodes and then decrypts. Both build the key from
 * the password bytes or, on request, from their MD5 digest. Both choose the IV the same way,
 * through initWithDefaultIv when no IV string is given, so text encoded with one set of arguments
 * decodes only with the same set. Every failure is printed and turns into a null result.
 */
package com.solletia.player.platform.utils;

import com.solletia.player.utils.Base64Decoder;
import com.solletia.player.utils.StringUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *   使用AES加密和解密字符串， 可控制是否使用MD5。
 * 不填参数默认使用AES/CBC/NoPadding
 */
public class AesUtil {
    
    /**
     * The shorter overloads pass null for the missing IV and transformation and false for MD5, so
     * all of them end in the five-argument form.
     */
    public static String decode(String input,String password) {
        return decode(input, password, null, null);
    }
    
    public static String decode(String input,String password,String ivParamString) {
        return decode(input, password, ivParamString, null);
    }
    
    public static String decode(String input,String password,String ivParamString,String transformation) {
        return decode(input, password, ivParamString, transformation, false);
    }
    
    /**
     * Without MD5 the password bytes, in the platform default charset, are the key; they must be
     * 16, 24 or 32 bytes long, or init throws InvalidKeyException and null is returned. With MD5
     * the 16-byte digest always gives an AES-128 key. A non-empty IV string must encode to exactly
     * the block size, 16 bytes for AES, and an empty or null transformation falls back to the
     * default.
     */
    public static String decode(String input,String password,String ivParamString,String transformation,boolean isNeedMd5) {
        String result = null;
        if (StringUtils.isEmpty(transformation)) {
            transformation = "AES/CBC/NoPadding";
        }
        
        try {
            byte[] decodeInputs = Base64Decoder.decode(input);
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] keys = null;
            if (isNeedMd5) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(password.getBytes());
                keys = md5.digest();
            } else {
                keys = password.getBytes();
            }
            SecretKeySpec key = new SecretKeySpec(keys, "AES");
            if (!StringUtils.isEmpty(ivParamString)) {
                IvParameterSpec iv = new IvParameterSpec(ivParamString.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, key,iv);
            } else {
                initWithDefaultIv(cipher, Cipher.DECRYPT_MODE, key);
            }
            
            // With NoPadding the decoded input length must be a multiple of the block size,
            // otherwise doFinal throws IllegalBlockSizeException and null is returned; zero bytes
            // added by encode are not stripped and stay in the result.
            byte[] opResult = cipher.doFinal(decodeInputs);
            // Uses the platform default charset, matching the getBytes call in encode.
            result = new String(opResult);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
        
    }
    
    /**
     * Same defaults as the decode overloads: null IV, null transformation and no MD5.
     */
    public static String encode(String input,String password) {
        return encode(input, password, null, null);
    }
    
    public static String encode(String input,String password,String ivParamString) {
        return encode(input, password, ivParamString, null);
    }
    
    public static String encode(String input,String password,String ivParamString,String transformation) {
        return encode(input, password, ivParamString, transformation, false);
    }
    
    /**
     * Without an IV string, modes that need an IV use an all-zero one so encode and decode agree.
     */
    private static void initWithDefaultIv(Cipher cipher, int mode, SecretKeySpec key) throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Initializing once in encrypt mode lets the provider generate an IV when the mode needs
        // one; only its length is kept, because the generated bytes differ from call to call.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] generatedIv = cipher.getIV();
        // A null IV means the mode takes none, as in ECB, so the cipher is initialized with the
        // key alone.
        if (generatedIv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, new IvParameterSpec(new byte[generatedIv.length]));
        }
    }
    
    /**
     * Applies the same key, IV and transformation rules as decode; a null input or password throws
     * inside the try and yields null.
     */
    public static String encode(String input,String password,String ivParamString,String transformation,boolean isNeedMd5) {
        String result = null;
        if (StringUtils.isEmpty(transformation)) {
            transformation = "AES/CBC/NoPadding";
        }
        
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            
            int blockSize = cipher.getBlockSize();
            
            // 补零到块大小的整数倍
            byte[] plainTextBytes = input.getBytes();
            int plaintextLength = plainTextBytes.length;
            // Example with block size 16: 20 bytes gives 20 % 16 = 4, so 12 zero bytes are added
            // to reach 32, while 32 bytes stays 32. A cipher that reports block size 0 makes this
            // modulo throw ArithmeticException, which the generic catch turns into null.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            // A new byte array is zero-filled, so copying the input into its front supplies the
            // padding with no separate loop.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(plainTextBytes, 0, plaintext, 0, plainTextBytes.length);
            
            byte[] keys = null;
            if (isNeedMd5) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(password.getBytes());
                keys = md5.digest();
            } else {
                keys = password.getBytes();
            }
            SecretKeySpec key = new SecretKeySpec(keys, "AES");
            if (!StringUtils.isEmpty(ivParamString)) {
                IvParameterSpec iv = new IvParameterSpec(ivParamString.getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, key,iv);
            } else {
                initWithDefaultIv(cipher, Cipher.ENCRYPT_MODE, key);
            }
            
            byte[] opResult = cipher.doFinal(plaintext);
            // This Base64 text is the form that decode expects as its input.
            result = Base64Decoder.encode(opResult);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
        
    }
}
