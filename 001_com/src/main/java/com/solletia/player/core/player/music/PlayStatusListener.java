package com.solletia.player.core.player.music;

/**
 * Lyric loading of a song: loading false means it ended without a lyric, then the text (null when none).
 */
public interface PlayStatusListener {
	void onLoadingChanged(boolean loading);

	void onLyricLoaded(String lyric);
}
