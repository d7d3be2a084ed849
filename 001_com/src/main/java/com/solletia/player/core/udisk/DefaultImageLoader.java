/*
 * An image cache sharing one static config named "udisk_icon", which stores JPEGs on disk with a
 * diskCacheSize of 1179648 (1152 × 1024). Every image may be kept in memory. URLs with
 * local-source schemes skip the disk cache.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.graphics.Bitmap;

import com.solletia.player.core.udisk.imagecache.ImageCache;
import com.solletia.player.core.udisk.imagecache.ImageCacheConfig;
import com.solletia.player.utils.Log;

/** 默认的缓存/加载器
 * 
 */
class DefaultImageLoader extends ImageCache {

	private static ImageCacheConfig udiskCacheConfig = null;

	static {
		udiskCacheConfig = new ImageCacheConfig("udisk_icon");
		udiskCacheConfig.compressFormat = Bitmap.CompressFormat.JPEG;
		udiskCacheConfig.diskCacheSize = 1179648;
	}

	public DefaultImageLoader(Context context) {
		super(context, udiskCacheConfig);
	}
	
	@Override
	protected boolean isAllowToMemoryCache(String url, Object param) {
		return true;
	}
	
	@Override
	protected boolean isAllowToDiskCache(String url, Object param) {
		boolean result = true;
		// These are the prefixes that UDiskImageLoader.displayMedia builds for local files, APK
		// icons, videos and locked items, so those images are kept in memory only.
		if(url.startsWith("file://") 
				|| url.startsWith("apk://")
				|| url.startsWith("video://")
				|| url.startsWith("ps_image://")
				|| url.startsWith("ps_video://")) {
			result = false;
			Log.w("DefaultImageLoader", "isAllowToDiskCache>>>key="+url);
		}
		return result;
	}
}
