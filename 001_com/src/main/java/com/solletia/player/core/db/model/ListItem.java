/*
 * Mutable entry whose count starts at 0 and selected at false.
 */
package com.solletia.player.core.db.model;

public class ListItem {
	public String name;
	public String path;
	public int count = 0;
	public boolean selected  = false;
}
