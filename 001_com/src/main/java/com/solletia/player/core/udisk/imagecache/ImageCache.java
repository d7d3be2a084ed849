package com.solletia.player.core.udisk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory and disk cache of the loaded images. Subclasses tell which keys each level may keep.
 * The disk level is off when its folder can't be opened.
 */
public class ImageCache {

	private final ImageCacheConfig config;
	private final LruCache<String, Bitmap> memoryCache;
	private final DiskCache diskCache;

	public ImageCache(Context context, ImageCacheConfig config) {
		this.config = config;
		memoryCache = new LruCache<String, Bitmap>(config.memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return CacheUtils.getBitmapSize(bitmap);
			}
		};
		diskCache = DiskCache.openCache(DiskCache.getDiskCacheDir(context, config.uniqueName), config.diskCacheSize);
	}

	protected boolean isAllowToMemoryCache(String url, Object param) {
		return true;
	}

	protected boolean isAllowToDiskCache(String url, Object param) {
		return true;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key != null ? memoryCache.get(key) : null;
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		return diskCache != null && key != null ? diskCache.get(key) : null;
	}

	public void addBitmapToCache(String key, Bitmap bitmap, Object param) {
		addCompressedBitmapToCache(key, bitmap, config.compressFormat, config.compressQuality, param);
	}

	public void addCompressedBitmapToCache(String key, Bitmap bitmap, Bitmap.CompressFormat format,
			int quality, Object param) {
		if (key == null || bitmap == null) {
			return;
		}
		if (isAllowToMemoryCache(key, param)) {
			memoryCache.put(key, bitmap);
		}
		if (diskCache != null && isAllowToDiskCache(key, param) && !diskCache.containsKey(key)) {
			diskCache.put(key, bitmap, format, quality);
		}
	}

	/** Empties the memory level, and the disk level too when asked. */
	public void clearCache(boolean clearDiskCache) {
		memoryCache.evictAll();
		if (clearDiskCache && diskCache != null) {
			diskCache.clearCache();
		}
	}
}
