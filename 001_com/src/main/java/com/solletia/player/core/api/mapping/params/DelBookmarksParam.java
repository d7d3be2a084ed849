/*
 * Batch delete request that lists bookmark ids under one session id.
 */
package com.solletia.player.core.api.mapping.params;

import java.util.List;

public class DelBookmarksParam extends BaseSynBookmarkParam {
	public List<Long> bookmark_ids;
}
