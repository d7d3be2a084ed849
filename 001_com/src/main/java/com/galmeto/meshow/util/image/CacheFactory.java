package com.galmeto.meshow.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * 图片缓存: pictures in memory (an eighth of the heap) and a folder on disk, made from a DiskCache.
 */
public class CacheFactory {
	private final LruCache<String, Bitmap> memory;
	private final File dir;
	private final int quality;

	private CacheFactory(File dir, int quality, int size) {
		int max = size > 0 ? size : (int) (Runtime.getRuntime().maxMemory() / 8);
		memory = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		this.dir = dir;
		this.quality = quality;
		dir.mkdirs();
	}

	public static CacheFactory create(Context context, DiskCache params) {
		String base = params.diskCacheDir != null ? params.diskCacheDir : context.getCacheDir().getAbsolutePath();
		return new CacheFactory(new File(base, params.uniqueName), params.displayPictureQuality, params.cacheSize);
	}

	/** 清空内存中的图片 */
	public void clearCache() {
		memory.evictAll();
	}
}
