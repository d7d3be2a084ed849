package com.solletia.player.core.api.mapping.result;

/**
 * 足迹列表请求的返回
 */
public class FootprintListResult {
	public boolean ok;
	public String reason;
	public FootData data;
}
