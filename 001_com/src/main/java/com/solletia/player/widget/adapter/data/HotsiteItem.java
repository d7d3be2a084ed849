package com.solletia.player.widget.adapter.data;

import com.solletia.player.widget.TitleBarItem;

/**
 * 网址大全中的一个网站; params is what the page is given when the site is chosen
 */
public class HotsiteItem extends DataItem {
	public TitleBarItem params;
}
