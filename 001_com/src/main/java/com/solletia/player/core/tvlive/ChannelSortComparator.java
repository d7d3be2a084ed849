package com.solletia.player.core.tvlive;

import java.util.Comparator;

/**
 * 置顶的频道在前, 其余按 sort 从小到大
 */
class ChannelSortComparator implements Comparator<TvChannel> {

	@Override
	public int compare(TvChannel a, TvChannel b) {
		if (a.pinned != b.pinned) {
			return a.pinned ? -1 : 1;
		}
		return a.sort < b.sort ? -1 : (a.sort == b.sort ? 0 : 1);
	}
}
