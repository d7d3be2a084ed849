/*
 * Raw Comparator that orders MusicItems by createTime descending, so a later time sorts first and
 * equal times compare as 0. Any other element type makes compare throw ClassCastException.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.widget.adapter.data.MusicItem;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
class MusicTimeComparator implements Comparator {
	final MusicLocalMediaController controller;

	MusicTimeComparator(MusicLocalMediaController controller) {
		this.controller = controller;
	}

	public int compareByCreateDate(MusicItem file1, MusicItem file2) {
		if (file1.createTime < file2.createTime)
			return 1;
		return file1.createTime <= file2.createTime ? 0 : -1;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByCreateDate((MusicItem) first, (MusicItem) second);
	}
}
