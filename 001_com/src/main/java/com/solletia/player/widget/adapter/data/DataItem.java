package com.solletia.player.widget.adapter.data;

/**
 * 列表中的一个网站: 名称, 地址和图标
 */
public class DataItem {
	public String name;
	public String url;
	public String iconUrl;
}
