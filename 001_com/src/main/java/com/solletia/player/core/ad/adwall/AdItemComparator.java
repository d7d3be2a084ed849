package com.solletia.player.core.ad.adwall;

import java.util.Comparator;

/**
 * 未换取的广告排在已换取的前面; 其余保持服务器给的次序 (排序是稳定的)。
 */
public class AdItemComparator implements Comparator<AdItem> {

	@Override
	public int compare(AdItem lhs, AdItem rhs) {
		return (lhs.got ? 1 : 0) - (rhs.got ? 1 : 0);
	}
}
