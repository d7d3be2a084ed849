/*
 * Raw Comparator that orders VideoFileItems by createTime descending: the later time returns -1
 * and sorts first, and equal times return 0. Other element types throw ClassCastException.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.Comparator;

/**
 * 任务创建时间比较
 */
public class TaskTimeComparator implements Comparator {

	public int compareByCreateTime(VideoFileItem taskItemInfo1,
			VideoFileItem taskItemInfo2) {
		if (taskItemInfo1.createTime > taskItemInfo2.createTime) {
			return -1;
		} else if (taskItemInfo1.createTime == taskItemInfo2.createTime) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByCreateTime((VideoFileItem )first, (VideoFileItem )second);
	}

}
