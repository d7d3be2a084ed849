package com.solletia.player.core.player;

/**
 * Receives a play history record that HistoryStore found.
 */
public interface HistoryCallback {
	void onHistoryLoaded(HistoryInfo info);
}
