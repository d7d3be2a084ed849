package com.solletia.player.core.log.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 截图缓存: decodes a thumbnail file once, scaled down, and keeps it by path; the system may drop
 * kept bitmaps when memory runs short.
 */
public class BitmapCache {

	/** 缩略图最大宽度, px */
	private static final int MAX_WIDTH = 240;

	private final Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

	/** @return null when the file is missing or can't be decoded */
	public synchronized Bitmap load(String path) {
		if (path == null) {
			return null;
		}
		SoftReference<Bitmap> ref = map.get(path);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null && new File(path).isFile()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= MAX_WIDTH) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap != null) {
				map.put(path, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	/** 丢弃一个缓存, the next load reads the file again */
	public synchronized void remove(String path) {
		map.remove(path);
	}

	public synchronized void release() {
		map.clear();
	}
}
