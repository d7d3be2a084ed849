/*
 * Request to change one bookmark's url, name and privacy setting, found by bookmark_id.
 */
package com.solletia.player.core.api.mapping.params;

public class EditBookmarkParam extends BaseSynBookmarkParam {
	public long bookmark_id;
	public String site_url;
	public String site_name;
	public boolean is_private;
}
