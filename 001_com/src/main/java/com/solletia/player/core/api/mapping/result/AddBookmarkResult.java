/*
 * Envelope with one AddBookmarkData in data.
 */
package com.solletia.player.core.api.mapping.result;

public class AddBookmarkResult
{
	public boolean ok;
	public String reason;
	public AddBookmarkData data;
}
