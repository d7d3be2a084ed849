/*
 * Callbacks for an item's selection and long click by position, long click returning a boolean.
 */
package com.solletia.player.widget;

public interface ItemActionListener {

	void onItemSelected(int position);

	boolean onItemLongClick(int position);

}
