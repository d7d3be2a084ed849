package com.solletia.player.widget.adapter.data;

/**
 * 本地文件列表中的一项
 */
public class ListItem {
	/** 文件路径 */
	public String path;
	/** 文件实际保存的路径（私有文件移动后的路径） */
	public String savePath;
	/** 缩略图路径 */
	public String thumbnailPath;
	public boolean selected;
}
