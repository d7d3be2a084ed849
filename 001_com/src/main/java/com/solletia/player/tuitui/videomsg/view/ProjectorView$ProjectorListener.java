package com.solletia.player.tuitui.videomsg.view;

/**
 * Playback events of a ProjectorView.
 */
public interface ProjectorView$ProjectorListener {
	void onMediaStart(ProjectorView view, int totalDuration);

	void onMediaPause(ProjectorView view, int pausePosition);

	void onMediaStop(ProjectorView view);

	void onMediaEnd(ProjectorView view);
}
