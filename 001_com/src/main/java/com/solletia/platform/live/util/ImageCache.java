package com.solletia.platform.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存: bitmaps in memory (a share of the app's memory) and as files in the app's cache
 * folder under the given name
 */
public class ImageCache {
	private final File dir;
	private LruCache<String, Bitmap> memory;

	public ImageCache(Context context, String uniqueName) {
		dir = new File(context.getCacheDir(), uniqueName);
		setMemoryCachePercent(context, 0.1f);
	}

	/** 内存缓存占可用内存的比例 */
	public void setMemoryCachePercent(Context context, float percent) {
		int size = Math.max(1024, Math.round(percent * Runtime.getRuntime().maxMemory() / 1024));
		memory = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	private File fileOf(String key) {
		return new File(dir, Integer.toHexString(key.hashCode()));
	}

	public Bitmap get(String key) {
		Bitmap bitmap = memory.get(key);
		if (bitmap == null) {
			File file = fileOf(key);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memory.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	public void put(String key, Bitmap bitmap) {
		memory.put(key, bitmap);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(fileOf(key));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 清空内存缓存 */
	public void clearMemory() {
		memory.evictAll();
	}
}
