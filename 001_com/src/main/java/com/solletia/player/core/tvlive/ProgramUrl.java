/*
 * Holds one playable address of a program plus the status that selects a regex list. nextRegex
 * walks that regex list one pattern at a time. Equality and hashing depend only on the url string.
 */
package com.solletia.player.core.tvlive;

import com.solletia.player.core.api.mapping.result.TvProgramResult;
import com.solletia.player.core.proxy.AppLog;

public class ProgramUrl {
	public ProgramUrl() {}
	public ProgramUrl(String status ,String url) {
		this.status = status;
		this.url = url;
	}
	
	public String status;
	
	public TvProgramResult.RegexList regexList;
	/*正则表达式序列*/
	private int regexIndex = -1;
	
	public String label;
	
	/** url地址资源 **/
	public String url;
	
	public boolean flagged;
	
	/**
	 * True while regexIndex is below the pattern count, which includes the starting index -1.
	 */
	public boolean hasMoreRegex() {
		return regexList != null && regexList.pattern != null && regexList.pattern.size() != 0 && regexIndex < regexList.pattern.size();
	}
	
	/**
	 * Advances first, then re-checks the bound. With two patterns, successive calls return pattern
	 * 0, then pattern 1, then null once the index reaches 2. After that every call returns null
	 * without advancing.
	 */
	public String nextRegex() {
		String regex = null;
		if (hasMoreRegex()) {
			regexIndex++;
			if (hasMoreRegex()) {
				regex = regexList.pattern.get(regexIndex);
				AppLog.debug("TvUrl", "next regex:" + regexList);
			}
		}
		
		return regex;
	}
	
	public boolean isH5Url() {
		return status != null && !status.equals("");
	}
	
	/**
	 * Equal when it is the same instance, or another ProgramUrl with an equal non-null url. Two
	 * distinct objects whose url is null are never equal.
	 */
	@Override
	public boolean equals(Object other) {
		boolean result = super.equals(other);
		if (!result) {
			if (!(other instanceof ProgramUrl))
				return false;
			ProgramUrl otherUrl = (ProgramUrl) other;
			if (this.url == null || !this.url.equals(otherUrl.url))
				return false;
			return true;
		} else {
			return result;
		}
	}
	@Override
	public int hashCode() {
		// Matches equals: a non-null url hashes by its text, and a null url falls back to the
		// identity hash.
		return url != null ? url.hashCode() : super.hashCode();
	}
	
	@Override
	public String toString() {
		return url + " isH5url:" + isH5Url();
	}
	
}
