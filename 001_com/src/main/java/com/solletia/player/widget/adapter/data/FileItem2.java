package com.solletia.player.widget.adapter.data;

/**
 * 视频列表中的一项
 */
public class FileItem2 extends ListItem {
	/** 条目类型：0 本地文件 */
	public int itemType;
	public boolean priv;
	public String displayName;
	public String sizeText;
	public long size;
	public long lastPlayTime;
	public long createTime;
	/** 播放进度百分比 */
	public int playProgress;
	public String historyTimeText;
	public String durationText;
	public String screenshotPath;
}
