package com.galmeto.meshow.util.image;

/**
 * 图片异步加载: pictures are loaded through the cache set here.
 */
public class AsyncLoadTask {
	private CacheFactory imageCache;

	public void setImageCache(CacheFactory cache) {
		imageCache = cache;
	}

	public CacheFactory getImageCache() {
		return imageCache;
	}
}
