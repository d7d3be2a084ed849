package com.solletia.player.activity.ads;

import com.solletia.player.core.ad.adwall.AdItem;

/**
 * 广告列表中一项被点击
 */
public interface AdItemClickListener {

	void onItemClicked(AdItem item);
}
