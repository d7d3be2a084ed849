package com.solletia.player.core.tvlive;

import java.util.List;

/**
 * 节目单事件: 频道加载完成(失败时为null), 节目即将开始, 节目开始
 */
public interface ProgramEventListener {
	void onChannelsLoaded(List<TvChannel> channels);

	void onProgramWillChangeInSeconds(TvProgram program, int seconds);

	void onProgramStart(TvProgram program);
}
