/*
 * Callback for lock view visibility and for a finished selection with its success flag.
 */
package com.solletia.player.widget;

public interface LockStateListener {
	public void onVisibilityChanged(boolean show);

	public void onSelectionChanged(boolean success, String[] selection);
}
