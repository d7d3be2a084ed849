package com.solletia.player.activity.model;

/**
 * 被选中的本地文件 (a picture, a song, ...), of the message type given.
 */
public class SelectionItemLocalFile extends SelectionItemBase {
	/** 文件路径 */
	public String filePath;

	public SelectionItemLocalFile() {
	}

	public SelectionItemLocalFile(int type) {
		this.type = type;
	}
}
