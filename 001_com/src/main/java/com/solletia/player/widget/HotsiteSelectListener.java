package com.solletia.player.widget;

import com.solletia.player.widget.adapter.data.HotsiteItem;

/**
 * 网址大全中选中一个网站
 */
public interface HotsiteSelectListener {
	void onItemSelected(HotsiteItem item);
}
