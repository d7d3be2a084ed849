package com.solletia.player.widget.adapter.data;

import com.solletia.player.core.db.model.ThumbnailItem;

/**
 * 音乐列表中的一首歌
 */
public class MusicItem extends ListItem {
	public String title;
	public String artist;
	public String album;
	public String folderName;
	public long createTime;
	/** 最近播放时间，0 为没有播放过 */
	public long lastPlayTime;
	/** 是否上次播放的歌 */
	public boolean lastPlayed;
	/** 是否正在播放 */
	public boolean playing;
	/** 数据库中的记录 */
	public ThumbnailItem fileItemSource;
}
