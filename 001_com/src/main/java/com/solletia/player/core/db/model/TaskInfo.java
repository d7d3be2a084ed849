/*
 * Public fields describing a video task, plus the groups of fields marked for bookmarks and for
 * legacy migration; there is no logic. Numeric fields start at 0, flags at false, and strings and
 * dates at null. Unlike PreLoadingTask, which repeats many of these fields, it is not
 * Serializable.
 */
package com.solletia.player.core.db.model;

import java.util.Date;

public class TaskInfo {
	/** 任务表的id */
	public long id = 0;

	/** 视频文件名 */
	public String name;

	/** 文件路径 */
	public String path;

	/** 文件大小 */
	public long size = 0;

	public int width = 0;

	public int height = 0;

	public int type = 0;

	/** 视频码率 */
	public int rate = 0;
	
	public Date createDate;
	
	public String owner;
	
	public boolean hasDetail = false;	
	
	public String savePath;

	public String referenceUrl;

	public boolean isTop = false;
	
	public boolean isFavorite = false;
	
	public boolean isLocked = false;

	// 书签（BookmarkDao）用到的字段
	public int serverId = 0;
	public int indexNum = 0;
	public boolean uploaded = false;
	public boolean named = false;
	public int property = 0;
	public String realName;
	public String url;
	public String iconUrl;
	public int playCount = 0;
	public int status = 0;
	public boolean sensitive = false;
	public boolean synced = false;

	// 旧版书签迁移（MainDatabaseHelper）用到的字段
	public String site;
	public String hash;
	public int resType = 0;
	/**
	 * A separate field from createDate above; both start null and are set independently.
	 */
	public Date createTime;
	public boolean isBookmark = false;
	public int sortIndex = 0;
}
