/*
 * Stores search keys in a SearchHistoryDao, either directly on the calling thread or on a
 * background thread through ThreadUtils.
 */
package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.db.dao.SearchHistoryDao;
import com.solletia.player.utils.ThreadUtils;

/**
 * 网页搜索历史写入器
 * 
 * 
 */
public class SiteHistoryWriter {
	private SearchHistoryDao store;

	public SiteHistoryWriter(Context context) {
		store = new SearchHistoryDao(context);
	}

	public void prepare() {

	}

	/**
	 * 异步保存关键字
	 * 
	 * @param url
	 *            站点url
	 */
	public void saveAsync(final String url) {
		// Null or empty input is dropped before any thread work starts. save itself has no such
		// check.
		if (url != null && url.length() > 0) {
			ThreadUtils.execute(new Runnable() {
				public void run() {
					save(url);
				}
			});
		}
	}

	/**
	 * 存储到数据库<br>
	 * 尽量通过 {@code saveAsync} 进行保存<br>
	 * 不要在UI线程中调用
	 * 
	 * @param key
	 *            关键字
	 */
	public void save(String key) {
		store.saveSearchKey(key);
	}

}
