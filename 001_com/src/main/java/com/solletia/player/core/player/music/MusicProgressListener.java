package com.solletia.player.core.player.music;

/**
 * Told the played time of the current song while it plays.
 */
public interface MusicProgressListener {
	void onMusicProgress(MusicInfo musicInfo, long playTime);
}
