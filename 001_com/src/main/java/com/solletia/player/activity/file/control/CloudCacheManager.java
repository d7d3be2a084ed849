/*
 * Process-wide cache of CloudFile objects keyed by lowercase hash and tied to one user name.
 * getInstance creates the instance lazily and resetInstance drops it; every instance method is
 * synchronized on the instance. The map is created lazily by putCloudFile or ensureCache and set
 * back to null by clearAll, and setUserName clears everything when the user changes.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.core.log.Logger;
import com.solletia.player.vip.cloud.CloudFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云影集文件缓存管理类，单例 缓存全局当前云影集文件
 * 
 */
public class CloudCacheManager {

	/**
	 * 云影集文件缓存表 -> 哈希表
	 */
	private Map<String, CloudFile> cache;

	/**
	 * 缓存的当前用户名
	 */
	private String userName = "";

	/**
	 * 单例
	 */
	private static CloudCacheManager instance;

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static CloudCacheManager getInstance() {
		do {
			if (instance != null) {
				break;
			}
			instance = new CloudCacheManager();
		} while (false);
		return instance;
	}

	/**
	 * 重置单例
	 */
	public static void resetInstance() {
		instance = null;
	}

	private CloudCacheManager() {
		userName = "";
	}

	/**
	 * 独占锁获取缓存文件
	 * 
	 * @param hash
	 * @return
	 */
	public synchronized CloudFile getCloudFile(String hash) {
		CloudFile result = null;
		// 参数校验
		do {
			if (hash == null || cache == null) {
				break;
			}
			Map<String, CloudFile> cache = this.cache;
			if (cache == null) {
				break;
			}
			// Lowercasing here and in every put and remove makes hashes that differ only in letter
			// case hit the same entry.
			hash = hash.toLowerCase();
			CloudFile file = cache.get(hash);
			result = file;
		} while (false);
		return result;
	}

	/**
	 * 添加文件到缓存表
	 * 
	 * @param hash
	 * @param cloudFile
	 */
	public synchronized void putCloudFile(String hash, CloudFile cloudFile) {
		do {
			if (hash == null || cloudFile == null) {
				break;
			}
			if (cache == null) {
				cache = new HashMap<String, CloudFile>();
			}
			Map<String, CloudFile> cache = this.cache;
			if (cache == null) {
				break;
			}
			cache.put(hash.toLowerCase(), cloudFile);
		} while (false);
	}

	/**
	 * 从数组中移除文件缓存
	 * 
	 * @param files
	 */
	public synchronized void removeCloudFiles(List<CloudFile> files) {
		do {
			if (files == null || cache == null) {
				break;
			}
			Map<String, CloudFile> cache = this.cache;
			if (cache == null) {
				break;
			}
			int size = files.size();

			int i = 0;
			CloudFile cloudFile = null;
			for (; i < size; i++) {
				cloudFile = files.get(i);
				if (cloudFile == null) {
					continue;
				}
				// Removal uses each file's own hash field; null entries in the list are skipped.
				cache.remove(cloudFile.hash.toLowerCase());
			}

		} while (false);
	}

	/**
	 * 文件缓存数达到1000 清除
	 */
	public synchronized void trimCache() {
		do {
			Map<String, CloudFile> cache = this.cache;
			if (cache == null) {
				break;
			}
			// The whole map is emptied rather than trimmed: 999 entries are kept, while at 1000
			// every entry is dropped.
			if (cache.size() < 1000) {
				break;
			}
			cache.clear();
		} while (false);
	}

	/**
	 * 根据 hash码 移除单个缓存
	 * 
	 * @param hash
	 *            摘要
	 */
	public synchronized void removeCloudFile(String hash) {
		do {
			if (hash == null || cache == null) {
				break;
			}
			Map<String, CloudFile> cache = this.cache;
			if (cache == null) {
				break;
			}
			cache.remove(hash.toLowerCase());
		} while (false);
	}

	/**
	 * 获取缓存文件大小
	 * 
	 * @return
	 */
	public synchronized int size() {
		// -1 tells a cache not yet created apart from an empty one, which gives 0.
		int size = -1;
		do {
			if (cache == null) {
				break;
			}
			size = cache.size();
		} while (false);
		return size;
	}

	/**
	 * 用户切换,清除缓存
	 * 
	 * @param userMail
	 *            当前登录用户邮箱
	 */
	public synchronized void setUserName(String userMail) {
		do {
			if (userMail == null) {
				userMail = "";
			}
			// A null mail is treated as "", so it matches the initial empty name and clears
			// nothing; a different name clears the cache and is then stored.
			if (userName == null || !userMail.equals(userName)) {
				clearAll();
				// 设置当前用户邮箱
				userName = userMail;
			} else {
				Logger.e("CloudCacheManager", "用户名为同一个，云寄存缓存不更改");
				break;
			}
		} while (false);

	}

	/**
	 * 确保 缓存是否存在，不存在新建HashMap
	 * 
	 */
	public synchronized void ensureCache() {
		if (cache == null) {
			cache = new HashMap<String, CloudFile>();
		}
	}

	/**
	 * 清空所有的缓存云寄存文件，置userName 为空
	 */
	public synchronized void clearAll() {
		userName = "";
		Map<String, CloudFile> cache = this.cache;
		if (cache != null) {
			cache.clear();
			// The map is set to null, so getCloudFile returns null until putCloudFile or
			// ensureCache creates a new one.
			this.cache = null;
		}
	}

	/**
	 * 获取当前所有云影集文件
	 * 
	 * @return
	 */
	public synchronized List<CloudFile> getAllCloudFiles() {
		// Returns null rather than an empty list when no cache exists; otherwise a new list, so
		// changing it does not touch the map.
		List<CloudFile> cloudFiles = null;
		do {
			if (cache == null) {
				break;
			}
			CloudFile cloudFile = null;
			cloudFiles = new ArrayList<CloudFile>(cache.size());
			for (Map.Entry<String, CloudFile> entry : cache.entrySet()) {
				cloudFile = entry.getValue();
				cloudFiles.add(cloudFile);
			}
		} while (false);
		return cloudFiles;
	}
}
