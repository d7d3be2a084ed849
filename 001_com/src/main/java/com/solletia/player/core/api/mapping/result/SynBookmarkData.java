/*
 * One synced bookmark: its id, site name and URL, icon, real name and private flag.
 */
package com.solletia.player.core.api.mapping.result;

public class SynBookmarkData {

	public boolean is_private;

	public String real_name;

	public String site_name;

	public String site_url;

	public long bookmark_id;

	public String icon_url;
}
