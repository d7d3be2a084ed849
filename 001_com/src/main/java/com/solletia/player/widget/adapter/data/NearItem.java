package com.solletia.player.widget.adapter.data;

/**
 * 地图点面板中的一行：名称、文件个数说明和图标
 */
public class NearItem {
	public String title;
	public String subtitle;
	public int iconResId;
}
