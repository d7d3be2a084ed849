package com.solletia.player.core.api.mapping.scan;

/**
 * 海报识别接口的返回
 */
public class JsonScanImg {
	public int result;
	public java.util.List<MovieCollectData> data;
}
