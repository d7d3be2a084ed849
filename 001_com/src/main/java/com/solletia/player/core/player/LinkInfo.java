package com.solletia.player.core.player;

/**
 * 链接信息: the parts of a qvod link (qvod://size|hash|name|).
 */
public class LinkInfo {
	/** 文件大小 */
	public long size;
	/** 文件hash */
	public String hash;
	/** 文件名 */
	public String name;
}
