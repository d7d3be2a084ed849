package com.solletia.player.core.transfer.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片的内存缓存: 最多 maxSize 张, 超出时从最久未用的起移除 canEvict 允许移除的。
 */
public class ImageCache<K> {

	private final LinkedHashMap<K, Bitmap> images = new LinkedHashMap<K, Bitmap>(16, 0.75f, true);
	private final int maxSize;

	/**
	 * @param name 缓存名
	 * @param maxSize 最多的图片数
	 */
	public ImageCache(Context context, String name, int maxSize) {
		this.maxSize = Math.max(1, maxSize);
	}

	/** 是否允许移除这张图片 */
	public boolean canEvict(K key) {
		return true;
	}

	public synchronized Bitmap get(K key) {
		return images.get(key);
	}

	public synchronized void put(K key, Bitmap bitmap) {
		images.put(key, bitmap);
		Iterator<Map.Entry<K, Bitmap>> it = images.entrySet().iterator();
		while (images.size() > maxSize && it.hasNext()) {
			K k = it.next().getKey();
			if (!k.equals(key) && canEvict(k)) {
				it.remove();
			}
		}
	}
}
