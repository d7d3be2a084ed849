package com.solletia.player.scanmovie.common;

import com.solletia.player.utils.EncryptUtils;

/**
 * <p>Title: StringCodec.java </p>
 * <p>Description: 与服务器通信，进行编码和解码</p>
 */
public class StringCodec {
	
	/**
	 * 编码要求发送到服务器的字符串
	 * @param msg 待编码内容
	 * @return 编码后的字符串
	 */
	public static String encode(String msg) {
		return EncryptUtils.encrypt(msg, "", "");
	}

	/**
	 * 解码从服务器收到的字符串
	 * @param msg 待解码内容
	 * @return 解码后的字符串
	 */
	public static String decode(String msg) {
		return EncryptUtils.decrypt(msg, "", "");
	}
}
