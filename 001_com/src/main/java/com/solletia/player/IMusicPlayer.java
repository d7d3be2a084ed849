/*
 * Contract a player screen offers to helpers: playback progress and index, track count, lyric
 * layout and text view, media path, orientation, and shared lyric and handler services.
 */
package com.solletia.player;

import android.widget.TextView;

import com.solletia.player.util.HandlerService;
import com.solletia.player.util.LrcService;

public interface IMusicPlayer {

	/**
	 * 获取当前播放进度
	 */
	int getCurrentProgress();
	/**
	 * 返回当前播放
	 */
	int getPlayIndex();
	/**
	 * 返回 音乐个数
	 */
	int getPlayMusicCount();
	
	
	
	/**
	 * 重新布局歌词
	 */
	void reLayoutLyric();
	/**
	 * 是否为音频
	 */
	boolean isAudio();
	
	String getMediaPath();
	
	int getScreenOrantation();
	
	TextView getTxtLRC();
	
	LrcService getLs();
	
	HandlerService getHs();
}
