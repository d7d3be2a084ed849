package com.solletia.player.core.website.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 收藏网站图标的缓存
 */
public class IconCache {

	/**
	 * 删除图标在内存及磁盘中的缓存
	 */
	public static void deleteIcon(String iconUrl) {
		if (iconUrl == null || !ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheUtils.removeFromCache(iconUrl, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(iconUrl, loader.getDiskCache());
	}
}
