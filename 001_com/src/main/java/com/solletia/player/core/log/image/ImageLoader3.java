package com.solletia.player.core.log.image;

import android.graphics.Bitmap;

/**
 * Loads the tags of a BubbleTagPool: a tag whose URL is cached takes that bitmap, else the
 * subclass loads it and ends with finishLoad or failLoad.
 */
public abstract class ImageLoader3 {

	protected ImageCache cache;
	/** The default image size, in dp */
	protected int size;
	private BubbleTagPool<?> pool;

	public ImageLoader3(ImageCache cache) {
		this.cache = cache;
	}

	protected void initSize(int size) {
		this.size = size;
	}

	void setPool(BubbleTagPool<?> pool) {
		this.pool = pool;
	}

	/** Loads the tag's image, then calls finishLoad or failLoad */
	public abstract void loadBubbleImage(BubbleTag tag);

	final void load(BubbleTag tag) {
		String url = tag.getUrl();
		if (url == null) {
			failLoad(tag);
			return;
		}
		Bitmap bmp = getCachedBitmap(url, -1);
		if (bmp != null) {
			tag.setBitmap(bmp);
			finishLoad(tag);
		} else {
			loadBubbleImage(tag);
		}
	}

	/** The cached bitmap of key at least minWidth wide (-1: any), or null */
	public Bitmap getCachedBitmap(String key, int minWidth) {
		Bitmap bmp = key == null ? null : cache.get(key);
		if (bmp == null || bmp.isRecycled() || (minWidth >= 0 && bmp.getWidth() < minWidth)) {
			return null;
		}
		return bmp;
	}

	protected void finishLoad(BubbleTag tag) {
		if (pool != null) {
			pool.onLoaded(tag);
		}
	}

	protected void failLoad(BubbleTag tag) {
		if (pool != null) {
			pool.onFailed(tag);
		}
	}

	/** Drops the tag's queued loads */
	public void cancelLoad(Object tag) {
		if (tag != null) {
			cancelLoadByUrl(((BubbleTag) tag).getUrl());
		}
	}

	public void cancelTag(BubbleTag tag) {
		cancelLoad(tag);
	}

	/** Drops the queued tags of the URL */
	protected void cancelLoadByUrl(String url) {
		if (pool != null && url != null) {
			pool.removeUrl(url);
		}
	}

	public int getCacheSize() {
		return cache.size();
	}

	public void recycleCache() {
		cache.recycleAll();
	}
}
