package com.solletia.player.core.log.image;

import android.graphics.Bitmap;

/**
 * One image to load: its URL (also its cache key), the bitmap once loaded, and whether it may be
 * loaded.
 */
public class BubbleTag {

	private String url;
	private String key;
	private String avatarUrl;
	private String directory;
	private volatile Bitmap bitmap;
	private volatile boolean loaded;
	/** What the image belongs to */
	public Object user;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/** The folder the image file is kept in; null for the loader's own */
	public String getDirectory() {
		return directory;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
