/*
 * Sorts footprint details newest first by create_time.
 */
package com.solletia.player.activity.radar;

import com.solletia.player.core.api.mapping.result.FootDetail;

import java.util.Comparator;

class FootDetailComparator implements Comparator<FootDetail> {
	final FootStepFragment fragment;
	
	FootDetailComparator(FootStepFragment fragment) {
		this.fragment = fragment;
	}
	
	//排序
	public int compareByTime(FootDetail footDetail_1,
			FootDetail footDetail_2) {
		// Descending order: with times 200 and 100, the first call returns -1, so 200 sorts ahead
		// of 100. Equal times give 0.
		if (footDetail_1.create_time > footDetail_2.create_time) {
			return -1;
		} else if (footDetail_1.create_time == footDetail_2.create_time) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int compare(FootDetail footDetail_1,
			FootDetail footDetail_2) {
		return compareByTime(footDetail_1, footDetail_2);
	}
}
