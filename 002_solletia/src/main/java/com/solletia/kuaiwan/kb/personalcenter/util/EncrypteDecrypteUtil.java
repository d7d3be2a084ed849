/*
 * Provides MD5 hashing, with output lower-cased, and Rijndael encryption and decryption with a
 * caller-supplied key.
 */
package com.solletia.kuaiwan.kb.personalcenter.util;

public class EncrypteDecrypteUtil
{
	
	public static final String MD5_KEY = "YOUR_MD5_KEY";
	
	/**给请求添加签名加密标签*/
	public static final String MD5_FPS_KEY = "YOUR_SIGN_KEY" ;
	
	// MD5 加密字符串
	public static String enrypteS( String content )
	{
		MD5 md = new MD5();
		return md.getMD5ofStr(content).toLowerCase();
	}
	
	/**加密签名字符串*/
	public static String enrypteX_Qvod_Kuaiwan_Sign( String content )
	{
		MD5 md = new MD5();
		// The signing key is prefixed to the content before hashing, so the same content always
		// yields the same signature for a given key.
		return md.getMD5ofStr( MD5_FPS_KEY+content ).toLowerCase();
	}
	
	// stringToEncrypte 指将要进行加密的字符串
	// key 密码
	public static String encrypteRijndael( String key , String stringToEncrypte )
	{
		return Rijndael_Algorithm.encrypt(key, stringToEncrypte);
	}
	
	// stringToEncrypte 指将要进行解密的字符串
	// key 密码
	public static String decrypteRijndael( String key , String stringToEncrypte )
	{
		return Rijndael_Algorithm.decrypt(key, stringToEncrypte);
	}
}
