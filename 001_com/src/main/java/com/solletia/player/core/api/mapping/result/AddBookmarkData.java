/*
 * One bookmark entry; the field names match the snake_case JSON keys directly.
 */
package com.solletia.player.core.api.mapping.result;

public class AddBookmarkData
{
	public long bookmark_id;
	public String real_name; // 站点名称
	public String icon_url; // 站点图标
	public String site_url; // 站点URL
}
