package com.solletia.player.core.tvlive;

import android.content.Context;

/**
 * 直播频道与节目单的来源
 */
public interface ChannelRepository {

	void setDefaultChannelListener(ProgramEventListener listener);

	/** 请求频道和节目单, 结果交给 ProgramEventListener.onChannelsLoaded */
	void load(Context context);

	/** 按当前时间刷新各频道的正在播出节目 */
	void refresh();

	/** 加载后置顶的频道 */
	void setDefaultChannel(int channelId);

	boolean isLoaded();

	TvChannel getChannel(int channelId);

	void addChannel(TvChannel channel);

	void setCurrentProgram(TvProgram program);

	void release();
}
