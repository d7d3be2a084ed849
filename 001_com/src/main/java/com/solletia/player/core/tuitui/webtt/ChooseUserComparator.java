package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.core.api.mapping.params.TTUserInfo;

import java.util.Comparator;

/**
 * Order of the users offered in the chooser: the last talked to first, then the nearest.
 */
public class ChooseUserComparator implements Comparator<TTUserInfo> {
	@Override
	public int compare(TTUserInfo a, TTUserInfo b) {
		if (a.talkTime != b.talkTime) {
			return a.talkTime > b.talkTime ? -1 : 1;
		}
		return Float.compare(a.distance, b.distance);
	}
}
