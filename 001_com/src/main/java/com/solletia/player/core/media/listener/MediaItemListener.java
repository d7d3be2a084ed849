package com.solletia.player.core.media.listener;

import com.solletia.player.core.db.model.VideoFileInfo;

/**
 * 扫描中音乐记录更新（歌手、专辑）时回调
 */
public interface MediaItemListener {

	/** @return 是否为本类型的条目并已更新 */
	boolean updateMusicItem(VideoFileInfo item);
}
