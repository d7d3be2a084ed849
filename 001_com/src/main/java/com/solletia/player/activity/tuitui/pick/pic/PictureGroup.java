/*
 * A titled section of pictures; a null title becomes empty and a null list counts as zero items.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import java.util.ArrayList;
import java.util.List;

public class PictureGroup {
	public String title = "";
	public List<PictureItem> items = new ArrayList<PictureItem>();

	public PictureGroup(String title) {
		this.title = title == null ? "" : title;
	}
	
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
}
