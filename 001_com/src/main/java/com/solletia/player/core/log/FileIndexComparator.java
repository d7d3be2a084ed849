/*
 * Orders file names by the number between the last "_" and ".!mv", so "a_2.!mv" sorts before
 * "a_10.!mv" even though text order would put it after.
 */
package com.solletia.player.core.log;

import java.util.Comparator;

class FileIndexComparator implements Comparator<String> {

	@Override
	public int compare(String sources, String targets) {
		return compareFileIndex(sources, targets);
	}

	public int compareFileIndex(String sources, String targets) {
		int fileIndex1 = getFileIndex(sources);
		int fileIndex2 = getFileIndex(targets);
		return fileIndex1 - fileIndex2;
	}

	// index between the last "_" and the ".!mv" extension, 0 when absent
	public int getFileIndex(String name) {
		int nameIndex = name.lastIndexOf("_");
		int extIndex = name.lastIndexOf(".!mv");
		
		int result = 0;
		
		// For example, "a_12.!mv" gives 12, while a non-numeric middle part throws
		// NumberFormatException.
		if ((extIndex > nameIndex) && (nameIndex > 0)) {
			String fileIndex = name.substring(nameIndex + 1, extIndex);
			result = Integer.valueOf(fileIndex);
		}
		
		return result;
	}
}
