package com.solletia.player.widget.adapter.data;

/**
 * 风向标中的一项: 关键字或网址
 */
public class VaneItem {
	public static final int TYPE_KEYWORD = 0;
	public static final int TYPE_URL = 1;

	public int type;
	/** 显示的文字 */
	public String name;
	/** 搜索的关键字或打开的网址 */
	public String value;
	/** 广告图片 */
	public String imgUrl;
}
