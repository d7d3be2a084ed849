/*
 * Public fields with no logic. state starts at 1, while size, type, listIndex and hasEnded start
 * at 0, and every string starts null.
 */
package com.solletia.player.core.db.model;

/**
 *   下载源信息
 */
public class RemoteEntry {
	
	public String url;
	
	public String title;
	
	public String remotePath;
	
	public String hash;
	
	public long size = 0;
	
	public int type = 0;
	
	public int state = 1;
	
	public String owner;
	
	// 剧集（SeriesDao）用到的字段
	public String name;

	public String itemName;

	public String seriesId;

	public int listIndex = 0;

	public String suffix;

	public int hasEnded = 0;

}
