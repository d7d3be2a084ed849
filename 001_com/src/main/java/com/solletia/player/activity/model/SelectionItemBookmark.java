package com.solletia.player.activity.model;

/**
 * 被选中的网址 (a bookmark picked to be sent): its address.
 */
public class SelectionItemBookmark extends SelectionItemBase {
	/** 网址 */
	public String url;

	public SelectionItemBookmark() {
		type = 2;
	}
}
