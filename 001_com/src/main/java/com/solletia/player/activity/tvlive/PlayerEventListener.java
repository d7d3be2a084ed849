/*
 * Receives player callbacks and relays them to the owning TvFragment. Buffer start and end switch
 * its parsing state on and off and bracket a buffer measurement in TvStatController, and buffer
 * progress goes to the player controls. A finished stream takes the same path as a playback error.
 * When the player closes, the fragment leaves the parsing state and starts any play it had queued.
 */
package com.solletia.player.activity.tvlive;

import com.solletia.player.core.player.PlayerMediator;
import com.solletia.player.core.proxy.AppLog;

import java.util.BitSet;

/**
 * 播放事件监听
 */
class PlayerEventListener implements PlayerMediator {
	final TvFragment fragment;

	PlayerEventListener(TvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPlayPrepared(int width, int height, int duration) {
		AppLog.info("TvFragment", "onPlayPrepared w:" + width + " h:"
				+ height + " duration:" + duration);
	}

	@Override
	public void onDownloadProgress(BitSet bitfield, int position) {
		AppLog.info("TvFragment", "onDownloadProgress:" + bitfield);

	}

	@Override
	public void onBuffering(int percent, int speed, int timeLeft) {
		AppLog.info("TvFragment", "onBuffering percent:" + percent
				+ " speed:" + speed);
		// Progress is dropped while the fragment has no player controls.
		if (fragment.playerControl != null) {
			fragment.playerControl.showBufferProgress(percent, speed, timeLeft);
		}
	}

	@Override
	public void onPlayerStatus(int status, int arg1, int arg2) {
	}

	@Override
	public void onBufferStart() {
		AppLog.info("TvFragment", "onBufferStart");
		fragment.enterParsingState();
		TvStatController.getInstance().beginBuffer();
	}

	@Override
	public void onPlayerEvent(int eventid) {
	}

	@Override
	public void onBufferEnd() {
		AppLog.info("TvFragment", "onBufferEnd");
		fragment.leaveParsingState();
		TvStatController.getInstance().endBuffer();
	}

	@Override
	public void onPlayFinished(int progress) {
		AppLog.info("TvFragment", "onPlayFinished");
		// Reaching the end of the stream is routed into the error path so the fragment reacts as
		// it does to a failure.
		onPlayError();
	}

	@Override
	public void onPlayError() {
		AppLog.error("TvFragment", "onPlayError error");
		fragment.onPlayError();
	}

	@Override
	public void onPlayerClosed() {
		AppLog.info("TvFragment", "onPlayerClosed");
		fragment.leaveParsingState();
		fragment.checkPendingPlay();
	}

}
