package com.solletia.player.widget;

/**
 * Told when the soft keyboard over a ChatListView goes away.
 */
public interface SoftKeyboardListener {
	void onKeyboardHidden();
}
