/*
 * Callback for the current lyric line and for the outcome of a lyric load.
 */
package com.solletia.player.widget;

public interface LyricListener {
	void onLyricLine(int currentLine, LyricLine line);

	void onLoadingChanged(boolean success);
}
