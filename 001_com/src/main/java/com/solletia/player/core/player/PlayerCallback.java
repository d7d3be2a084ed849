package com.solletia.player.core.player;

/**
 * The answer of the play-allow check (PlayAllowChecker).
 */
public interface PlayerCallback {

	/**
	 * @param allowType 0 play, -3/-4 unplayable, -10 play without the P2P engine, -11 network
	 *            use must be allowed first
	 * @param playPath the address to play, null to keep the one asked for
	 * @param refUrl the page the media came from, or null
	 */
	void onPrepareToPlay(int allowType, String playPath, String refUrl);
}
