/*
 * A page of synced bookmarks together with the total count the server reports.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class SynBookmarkList {

	public List<SynBookmarkData> bookmarks;

	public int total;

}
