package com.solletia.player.widget.adapter.data;

/**
 * 图片文件夹列表中的一项
 */
public class ListItemData extends ListItem {
	public String title;
	public boolean priv;
	/** 文件夹中的图片数 */
	public int fileCount;
	public long createTime;
	/** 在列表中的位置 */
	public int index;
}
