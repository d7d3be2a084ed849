/*
 * Turns bookmark site URLs that match a key into URL-type association items tagged with the
 * bookmark source, queried through a BookmarkDao built from the given context.
 */
package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.log.model.AssociateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签联想
 * 
 * 
 */
public class BookmarkAssociator {
	private BookmarkDao store;

	public BookmarkAssociator(Context context) {
		store = new BookmarkDao(context);
	}

	/**
	 * 
	 * 数据库查询关键字
	 * 
	 * @param key
	 *            关键字
	 * @param recordCount
	 *            查询数量
	 * @return 匹配站点
	 */
	public List<AssociateItem> queryKeys(String key, int recordCount) {
		// The count is passed straight to the DAO. SearchAssociator asks for five.
		List<String> urls = store.querySiteUrls(key, recordCount);
		return toItems(urls);
	}

	/**
	 * 将字符串列表转为关键字项
	 * 
	 * @param keys
	 *            字符串
	 * @return 联想项
	 */
	private List<AssociateItem> toItems(List<String> keys) {
		// Returns null rather than an empty list when the query gives null or nothing, and
		// SearchAssociator.postResults treats null as nothing to post.
		List<AssociateItem> items = null;
		if (keys != null && keys.size() > 0) {
			items = new ArrayList<AssociateItem>();
			AssociateItem item;
			for (String key : keys) {
				item = new AssociateItem();
				item.type = AssociateItem.TYPE_URL;
				item.source = AssociateItem.SOURCE_BOOKMARK;
				item.text = key;
				items.add(item);
			}
		}
		return items;
	}
}
