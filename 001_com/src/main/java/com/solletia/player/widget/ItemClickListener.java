package com.solletia.player.widget;

/**
 * Listener for item click
 *
 */
public interface ItemClickListener {
	/**
	 * In ItemPopupWindow, pos is the index in the list given to setItems.
	 */
	void onItemClick(BasePopupWindow source, int pos);
}
