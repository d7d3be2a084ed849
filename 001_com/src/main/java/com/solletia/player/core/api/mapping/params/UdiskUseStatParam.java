/*
 * Statistic of type 125 that records which entry was used. entrys holds 1, 2 or 3 under key 134.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * UDisk 入口使用
 * 
 */
public class UdiskUseStatParam extends CommonStatBaseParam {

	public static final int TYPE = 125;

	public UdiskUseStatParam() {
		setType(TYPE);
	}

	/**
	 * 入口： 
	 * 1：点击右上角图标 
	 * 2：点击右下角tab中“快享”tab 
	 * 3：点击右下角tab中快享标识
	 */
	@JsonProperty("134")
	public int entrys;
}
