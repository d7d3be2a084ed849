/*
 * Orders CloudFile entries by createDate, newest first, for the sort in
 * CloudController.refreshCloudFiles.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.vip.cloud.CloudFile;

import java.util.Comparator;

class CloudFileDateComparator implements Comparator<CloudFile> {

	CloudFileDateComparator(CloudController controller) {
		this.controller = controller;
	}
	/**
	 * Compares the values directly, so dates 200 and 100 give -1, which places p first.
	 */
	public int compareByCreateDate(CloudFile p, CloudFile q) {
		if (p.createDate > q.createDate)
			return -1;
		else if (p.createDate == q.createDate)
			return 0;
		else
			return 1;
	}

	/**
	 * 按照创建时间比较两个CloudFile
	 * 
	 * @return -1，0，1
	 */
	@Override
	public int compare(CloudFile lhs, CloudFile rhs) {
		return compareByCreateDate(lhs, rhs);
	}

	final CloudController controller;
}
