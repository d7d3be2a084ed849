package com.solletia.platform.live.comparator;

import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.api.mapping.result.TvLiveData;
import com.solletia.player.core.api.mapping.result.WebPage;

import java.util.Comparator;

/**
 * 广告位排序：主播、网页和电视直播按加权值从大到小；加权值相同的保持原来的先后
 */
public class AdComparator implements Comparator<Object> {

	@Override
	public int compare(Object a, Object b) {
		int wa = weightOf(a);
		int wb = weightOf(b);
		return wa == wb ? 0 : (wa > wb ? -1 : 1);
	}

	private static int weightOf(Object item) {
		if (item instanceof Anchor) {
			return ((Anchor) item).weight;
		} else if (item instanceof WebPage) {
			return ((WebPage) item).weight;
		} else if (item instanceof TvLiveData) {
			return ((TvLiveData) item).weight;
		}
		return 0;
	}
}
