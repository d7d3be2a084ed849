/*
 * Callback reporting that an index changed, with its new value.
 */
package com.solletia.player.widget;

public interface IndexChangeListener {
	
	void onIndexChanged(int index);

}
