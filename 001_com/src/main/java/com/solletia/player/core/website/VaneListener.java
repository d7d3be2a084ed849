package com.solletia.player.core.website;

import com.solletia.player.widget.adapter.data.VaneItem;

import java.util.List;

/**
 * 风向标监听器
 * 
 * 
 */
public interface VaneListener {
	/**
	 * 风向标数据加载完成监听
	 * 
	 * @param items
	 *            风向标项
	 * @param type
	 *            0为风向标，1为广告风向标
	 */
	void onVanesLoaded(List<VaneItem> items, int type);
}
