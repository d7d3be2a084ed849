package com.solletia.player.activity.model;

/**
 * 被选中的视频: local files give their paths, network tasks their hash.
 */
public class SelectionItemVideo extends SelectionItemBase {
	/** 本地文件路径 (a video may be split over several files) */
	public String[] filePath;
	/** 文件大小 */
	public long fileSize;
	/** 网络任务hash */
	public String hash;
}
