package com.galmeto.meshow.util.image;

/**
 * 图片异步加载: pictures are loaded through the cache set here.
 */
public class AsyncLoadTask {
	private CacheFactory imageCache;
	private com.galmeto.meshow.util.ImageLoader loader;

	public void setImageCache(CacheFactory cache) {
		imageCache = cache;
	}

	/** 解码器, whose cancel drops the pictures not yet decoded */
	public com.galmeto.meshow.util.ImageLoader getLoader() {
		return loader;
	}

	public void setLoader(com.galmeto.meshow.util.ImageLoader loader) {
		this.loader = loader;
	}

	public CacheFactory getImageCache() {
		return imageCache;
	}
}
