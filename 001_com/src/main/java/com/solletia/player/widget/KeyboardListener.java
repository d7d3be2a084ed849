/*
 * Key press callback from UDiskNumericKeyboardView, with index, key text and long-press flag.
 */
package com.solletia.player.widget;

public interface KeyboardListener {
	/**
	 * Callback passing a LinearLayout's layout arguments together with the layout itself.
	 */
	void onKeyPressed(UDiskNumericKeyboardView view, int index, String key, boolean longPress);
}
