/*
 * Orders File objects by last-modified time, oldest first, as a raw Comparator; compare casts both
 * arguments to File before comparing them.
 */
package com.solletia.player.utils;

import java.io.File;
import java.util.Comparator;

public class FileTimeComparator implements Comparator {

	public int compareModified(File file1, File file2) {
		if (file1.lastModified() > file2.lastModified()) {
			return 1;
		}
		if (file1.lastModified() < file2.lastModified()) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareModified((File)first, (File)second);
	}
}
