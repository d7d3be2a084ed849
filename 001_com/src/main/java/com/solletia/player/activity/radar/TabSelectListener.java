/*
 * Callback for tab selection, receiving the index of the chosen tab.
 */
package com.solletia.player.activity.radar;

public interface TabSelectListener {
	public void onTabSelected(int tabIndex);
}
