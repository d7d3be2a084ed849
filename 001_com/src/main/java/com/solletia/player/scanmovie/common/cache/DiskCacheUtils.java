package com.solletia.player.scanmovie.common.cache;

import com.solletia.player.utils.HashUtils;

/**
 * Keys of the disk cache: the MD5 of the cached item's text (DiskLruCache takes [a-z0-9_-] keys).
 */
public class DiskCacheUtils {

	public static String hashKeyForDisk(String key) {
		return HashUtils.hash(key);
	}
}
