/*
 * Request to delete one bookmark by its numeric id, sent with the session id from the base class.
 */
package com.solletia.player.core.api.mapping.params;

public class DelBookmarkParam extends BaseSynBookmarkParam {
	public long bookmark_id;
}
