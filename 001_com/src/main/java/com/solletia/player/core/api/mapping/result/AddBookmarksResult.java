/*
 * Envelope with a list of AddBookmarkData entries in data.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class AddBookmarksResult
{
	public boolean ok;
	public String reason;
	public List<AddBookmarkData> data;
}
