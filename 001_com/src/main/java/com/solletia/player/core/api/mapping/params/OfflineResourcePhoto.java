/*
 * Plain photo resource record. Nothing here sets type, so it starts as null.
 */
package com.solletia.player.core.api.mapping.params;

public class OfflineResourcePhoto {
	public String name;
	public String type;
	public int size;
	public String url;
	public String th_url;
}
