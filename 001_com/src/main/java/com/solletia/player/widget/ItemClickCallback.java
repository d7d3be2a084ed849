/*
 * Callback for a clicked child view, with its item id and row id.
 */
package com.solletia.player.widget;

import android.view.View;
import android.view.ViewGroup;

public interface ItemClickCallback {
	void onItemClick(ViewGroup parent, View v, int itemId, long id);
}
