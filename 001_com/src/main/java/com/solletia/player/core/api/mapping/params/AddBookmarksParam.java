/*
 * Batch add request: one session id together with a list of bookmark items.
 */
package com.solletia.player.core.api.mapping.params;

import java.util.List;

public class AddBookmarksParam extends BaseSynBookmarkParam {
	public List<AddBookmarksItemParam> bookmarks;
}
