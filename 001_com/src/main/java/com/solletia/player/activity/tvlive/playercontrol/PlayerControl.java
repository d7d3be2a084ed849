/*
 * Contract for a player overlay: the host builds its views through createContainer, feeds it
 * channel, program, buffering and play state, and receives user actions through the
 * PlaybackListener it registers.
 */
package com.solletia.player.activity.tvlive.playercontrol;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.solletia.player.core.tvlive.TvChannel;
import com.solletia.player.core.tvlive.TvProgram;

public interface PlayerControl {

	View createContainer(Context context, FragmentManager fragmentManager);

	/**
	 * 刷新播放器电视列表
	 */
	void refreshPrograms();

	void showBufferProgress(int percent, int speed,
			int timeLeft);

	void setPlayerListener(PlaybackListener listener);

	void setPlayingInfo(TvChannel channel, TvProgram program);

	void startMarquee(String text);

	/**
	 * Shows a tip with a click listener the caller supplies; hideSwitchTip takes it away again.
	 */
	void showSwitchTip(String tip, View.OnClickListener clickListener);

	void setPlaying(boolean playing);

	void setControlVisible(boolean visible, Context context);

	View createControlView(Context context, FragmentManager fragmentManager);

	void showBuffering();

	void showBufferInfo(String text);

	void hideBufferInfo();

	void hideSwitchTip();

	void showPrevious();

	/** 隐藏控制栏 */
	void hideControls();

	/** 节目自动切换后清除提示状态 */
	void resetState();

	void showNext();
}
