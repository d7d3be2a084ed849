/*
 * One bookmark inside a batch add; it carries no session id of its own.
 */
package com.solletia.player.core.api.mapping.params;

public class AddBookmarksItemParam {
	public String site_url;
	public String site_name;
	public boolean is_private;
	public boolean use_real_name;
}
