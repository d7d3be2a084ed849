package com.solletia.player.activity.file.control;

import com.solletia.player.widget.adapter.data.MusicItemData;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
class MusicTimeComparator implements Comparator {
	final MusicLocalMediaController controller;

	MusicTimeComparator(MusicLocalMediaController localmediacontroller) {
		controller = localmediacontroller;
	}

	/**
	 * Orders by createTime descending, so newer items come first and equal times compare as 0.
	 */
	public int compareByCreateDate(MusicItemData file1, MusicItemData file2) {
		if (file1.createTime < file2.createTime)
			return 1;
		return file1.createTime <= file2.createTime ? 0 : -1;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareByCreateDate((MusicItemData) obj, (MusicItemData) obj1);
	}
}
