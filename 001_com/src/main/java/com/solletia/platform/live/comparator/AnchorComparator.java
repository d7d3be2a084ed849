package com.solletia.platform.live.comparator;

import com.solletia.player.core.api.mapping.result.Anchor;

import java.util.Comparator;

/**
 * 主播排序：加权热度高的在前，热度相同时在线人数多的在前
 */
public class AnchorComparator implements Comparator<Anchor> {

	@Override
	public int compare(Anchor a, Anchor b) {
		if (a.weight != b.weight) {
			return a.weight > b.weight ? -1 : 1;
		}
		return a.online == b.online ? 0 : (a.online > b.online ? -1 : 1);
	}
}
