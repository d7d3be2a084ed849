/*
 * Callback that receives the popup menu and the entry that was clicked.
 */
package com.solletia.player.widget;

public interface ActionItemListener {
	void onItemSelected(ActionPopupMenu menu, ActionItem item);
}
