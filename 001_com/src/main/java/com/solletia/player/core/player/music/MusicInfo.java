package com.solletia.player.core.player.music;

import android.net.Uri;

/**
 * 音乐信息
 */
public class MusicInfo {
	public String title;
	public String artist;
	public String album;
	public String filePath;

	public MusicInfo() {
	}

	public MusicInfo(String title, String artist, String album, Uri uri) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.filePath = uri != null ? uri.getPath() : null;
	}
}
