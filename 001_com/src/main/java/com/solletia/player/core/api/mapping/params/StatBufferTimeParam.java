package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 缓冲时间统计
 * 
 */
public class StatBufferTimeParam extends StatUserBaseParam {
	/**
	 * 缓冲类型，0–启动缓冲，1–使用缓冲
	 */
	@JsonProperty("22")
	public int bufType;
	/**
	 * 缓冲时间，以秒为单位
	 */
	@JsonProperty("23")
	public int bufTime;
	/**
	 * 缓冲次数
	 */
	@JsonProperty("49")
	public int bufCount;
}
