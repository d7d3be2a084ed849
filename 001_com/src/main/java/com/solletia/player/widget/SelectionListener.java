/*
 * Callback reporting a changed selection as an int.
 */
package com.solletia.player.widget;

public interface SelectionListener {
	void onSelectionChanged(int which);
}
