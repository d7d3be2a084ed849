/*
 * Orders File objects for sorting: a directory and a file are ordered by the helper's filesFirst
 * flag, while two directories or two files are ordered by the subclass's compareSameType.
 */
package com.solletia.player.utils.udisk;

import java.io.File;
import java.util.Comparator;

/**
 * 通用的文件比较基类
 */

abstract class FileComparator implements Comparator {
	final FileSortHelper helper;

	FileComparator(FileSortHelper helper) {
		this.helper = helper;
	}

	/**
	 * 两个类型相同的文件比较接口
	 * 
	 * @param object1
	 * @param object2
	 * @return See {@link #compare(Object, Object)}
	 */
	protected abstract int compareSameType(File object1, File object2);

	/**
	 * 两个文件比较：类型不同时按目录/文件排序，类型相同时调用 compareSameType.
	 */
	public int compareFiles(File object1, File object2) {
		if (object1.isDirectory() != object2.isDirectory()) {
			// 根据文件的类型不同进行排序
			// 0 -> 目录始终在文件前面
			// 1 -> 文件始终在目录前面
			if (helper.filesFirst) {
				// With filesFirst true, a directory compared against a file gives 1, so the
				// directory sorts after the file.
				return object1.isDirectory() ? 1 : -1;
			} else {
				return object1.isDirectory() ? -1 : 1;
			}
		}
		return compareSameType(object1, object2);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareFiles((File)object1, (File)object2);
	}
}
