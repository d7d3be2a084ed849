/*
 * Callbacks through which a player control reports play, pause and screen-size requests.
 */
package com.solletia.player.activity.tvlive.playercontrol;

public interface PlaybackListener {
	/**
	 * 暂停
	 */
	void onPause();
	
	/**
	 * 开始
	 */
	void onPlay();
	
	/**
	 * 切换屏幕模式
	 */
	void onScreenModeRequest(boolean bigSize);
	
}
