package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 加密统计外层请求
 */
public class StatEncryptSendParam {
	/**
	 * 加密模式
	 */
	@JsonProperty("encrypt")
	public int encrypt = 1;

	/**
	 * 密钥
	 */
	@JsonProperty("key")
	public int key;

	/**
	 * crc校验码
	 */
	@JsonProperty("crc")
	public long crc;

	/**
	 * 文件名，用于在客户端缓存统计内容
	 */
	@JsonProperty("static")
	public String staticStr;

}
