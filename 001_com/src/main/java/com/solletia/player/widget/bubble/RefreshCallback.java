package com.solletia.player.widget.bubble;

/**
 * Told by BubblePoolView when a frame draws nothing that still animates.
 */
public interface RefreshCallback {

	void onRefreshStopped();
}
