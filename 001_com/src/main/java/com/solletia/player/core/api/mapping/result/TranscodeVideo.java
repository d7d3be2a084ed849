package com.solletia.player.core.api.mapping.result;

/**
 * 一个转码后的视频
 */
public class TranscodeVideo {
	public String hash;
	public String url;
}
