package com.solletia.player.core.api.mapping.scan;

/**
 * 关键字搜索接口的返回
 */
public class JsonHashList {
	public int result;
	public HashListData data;
}
