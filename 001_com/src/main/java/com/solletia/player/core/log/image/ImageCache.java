package com.solletia.player.core.log.image;

import android.graphics.Bitmap;

/**
 * Bitmaps kept by key.
 */
public interface ImageCache {

	int size();

	/** The bitmap of key, or null */
	Bitmap get(String key);

	/** Keeps bmp under key; returns the bitmap kept, or null when none was */
	Bitmap put(String key, Bitmap bmp);

	/** Recycles every bitmap and empties the cache */
	void recycleAll();

	/** Drops the entry of key without recycling it; false when there was none */
	boolean remove(String key);
}
