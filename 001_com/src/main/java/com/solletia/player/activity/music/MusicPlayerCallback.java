package com.solletia.player.activity.music;

import com.solletia.player.core.player.music.MusicInfo;

/**
 * What PlaylistPlayer tells the music screen: times, play state and song changes.
 */
public interface MusicPlayerCallback {
	void setDuration(int duration);

	void setPlayProgress(int position);

	void setTitle(String title);

	void setToPlayStatus();

	void setToPauseStatus();

	void onMusicChanged(MusicInfo music);

	void onPlayerError(MusicInfo errorMusic);

	void onPlayerCompletion(MusicInfo musicInfo);
}
