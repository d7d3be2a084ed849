/*
 * Forwards requests from the player controls to the owning TvFragment: play resumes the player,
 * pause pauses it, and screen-mode requests set full screen on or off.
 */
package com.solletia.player.activity.tvlive;

import com.solletia.player.activity.tvlive.playercontrol.PlaybackListener;

class PlayerControlListener implements PlaybackListener {
	final TvFragment fragment;

	PlayerControlListener(TvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPlay() {
		fragment.resumePlayer(false);
	}

	@Override
	public void onPause() {
		fragment.pausePlayer(false);
	}

	@Override
	public void onScreenModeRequest(boolean fullScreen) {
		fragment.setFullScreen(fullScreen);
	}
}
