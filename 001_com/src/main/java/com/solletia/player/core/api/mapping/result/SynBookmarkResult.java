/*
 * Response envelope carrying the bookmark list, with an ok flag and reason.
 */
package com.solletia.player.core.api.mapping.result;

public class SynBookmarkResult {

	public SynBookmarkList data;

	public boolean ok;

	public String reason;
}
