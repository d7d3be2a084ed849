/*
 * Callback receiving the DataItem that was selected.
 */
package com.solletia.player.widget;

import com.solletia.player.widget.adapter.data.DataItem;

public interface ItemSelectListener {
	void onItemSelected(DataItem item);

}
