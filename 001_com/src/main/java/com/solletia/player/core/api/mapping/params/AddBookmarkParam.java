/*
 * Fields for adding one bookmark, sent together with the session id from the base class.
 */
package com.solletia.player.core.api.mapping.params;

public class AddBookmarkParam extends BaseSynBookmarkParam {
	public String site_url;
	public String site_name;
	public boolean is_private;
	public boolean use_real_name;
}
