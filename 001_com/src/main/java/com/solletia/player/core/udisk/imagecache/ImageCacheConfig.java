package com.solletia.player.core.udisk.imagecache;

import android.graphics.Bitmap;

/**
 * Settings of one ImageCache: its folder name under the app cache, the disk and memory sizes,
 * and how bitmaps are written to disk.
 */
public class ImageCacheConfig {
	public final String uniqueName;
	public int memoryCacheSize = 2 * 1024 * 1024;
	public long diskCacheSize = 10 * 1024 * 1024;
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	public int compressQuality = 70;

	public ImageCacheConfig(String uniqueName) {
		this.uniqueName = uniqueName;
	}
}
