package com.solletia.player.utils.udisk;

import java.io.File;
import java.util.Comparator;

/**
 * 文件排序辅助类: 目录在前, 同类按名称排序
 */
public class FileSortHelper {

	/** true: 文件始终在目录前面 */
	boolean filesFirst = false;

	private final FileComparator nameComparator = new FileComparator(this) {
		@Override
		protected int compareSameType(File object1, File object2) {
			return object1.getName().compareToIgnoreCase(object2.getName());
		}
	};

	@SuppressWarnings("unchecked")
	public Comparator<File> getComparator() {
		return nameComparator;
	}
}
