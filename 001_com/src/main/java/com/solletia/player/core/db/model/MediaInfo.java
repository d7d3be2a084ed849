package com.solletia.player.core.db.model;

/**
 * 旧版媒体表（T_MEDIA_INFO）的一行：文件名、路径、类型（1 视频，2 音乐）
 */
public class MediaInfo {
	private String name;
	private String path;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
