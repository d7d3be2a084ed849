package com.solletia.player.utils.udisk;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
	private String[] suffixes = null;
	private boolean ignoreCase = true;

	/**
	 * Default constructor
	 * 
	 * @param suffixes
	 *            Each String is matched against the end of the file name.
	 * @param ignoreCase
	 *            if true, the ending is matched regardless of letter case.
	 */
	public ExtensionFileFilter(String[] suffixes, boolean ignoreCase) {
		// The array is copied so later changes to the caller's array have no effect; a null array
		// throws NullPointerException.
		this.ignoreCase = ignoreCase;
		this.suffixes = new String[suffixes.length];
		System.arraycopy(suffixes, 0, this.suffixes, 0, suffixes.length);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File file) {
		// Directories are always rejected, so a directory listing with this filter never returns
		// subfolders.
		if (!file.isFile()) {
			return false;
		}

		String fileName = file.getName();
		for (String suffix : suffixes) {
			// The ending test ignores case when ignoreCase is set; the second test only matches
			// when the whole name equals the suffix ignoring case.
			if (ignoreCase ? fileName.regionMatches(true, fileName.length() - suffix.length(), suffix, 0,
					suffix.length()) : fileName.endsWith(suffix)) {
				return true;
			} else if (fileName.toLowerCase().equals(suffix.toLowerCase())) {
				return true;
			}
		}

		return false;
	}

}
