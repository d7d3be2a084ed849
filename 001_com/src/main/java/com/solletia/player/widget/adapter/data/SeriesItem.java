package com.solletia.player.widget.adapter.data;

/**
 * 剧集列表中的一项
 */
public class SeriesItem {
	/** 显示的剧集信息 */
	public String info;
}
