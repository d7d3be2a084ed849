package com.galmeto.meshow.util.image;

/**
 * 图片缓存的设置: the cache's name, its folder on disk and the quality pictures are kept at.
 */
public class DiskCache {
	public final String uniqueName;
	/** 缓存目录, the context's cache folder when none is set */
	public String diskCacheDir;
	/** JPEG quality of the pictures written to disk */
	public int displayPictureQuality = 75;
	/** 内存缓存的大小 (bytes), an eighth of the heap when 0 */
	public int cacheSize;

	public DiskCache(String uniqueName) {
		this.uniqueName = uniqueName;
	}
}
