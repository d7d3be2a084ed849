/*
 * Callback interface with separate notifications for starting and stopping.
 */
package com.solletia.player.widget;

public interface ToggleListener {
	public void onStop();
	
	public void onStart();
}
