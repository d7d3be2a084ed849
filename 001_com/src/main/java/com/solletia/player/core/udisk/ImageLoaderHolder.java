package com.solletia.player.core.udisk;

import android.content.Context;

import com.solletia.player.core.udisk.imagecache.ImageCache;

/**
 * Singleton holder of the default image loader, so that all image loaders
 * share the same ImageCache.
 * 
 */
public class ImageLoaderHolder {

	public static DefaultImageLoader defaultLoader;
	public static ImageLoaderHolder instance;
	
	public static ImageCache getDefaultLoader() {
		return defaultLoader;
	}
	
	public static ImageLoaderHolder getInstance(Context context) {
		if(instance == null) {
			instance = new ImageLoaderHolder();
		}
		if(defaultLoader == null) {
			defaultLoader = new DefaultImageLoader(context);
		}
		return instance;
	}
	
	/** 释放默认加载器
	 * @param clearDiskCache
	 */
	public static void release(boolean clearDiskCache) {
		if(defaultLoader != null) {
			defaultLoader.clearCache(clearDiskCache);
		}
		defaultLoader = null;
	}
}
