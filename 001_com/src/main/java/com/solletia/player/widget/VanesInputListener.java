package com.solletia.player.widget;

import com.solletia.player.widget.adapter.data.VaneItem;

/**
 * 风向标中选中一项
 */
public interface VanesInputListener {
	void onVaneClick(VaneItem item);
}
