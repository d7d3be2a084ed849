/*
 * Single no-argument callback for a dismissal event.
 */
package com.solletia.player.widget;

public interface DismissListener {
	void onDismiss();
}
