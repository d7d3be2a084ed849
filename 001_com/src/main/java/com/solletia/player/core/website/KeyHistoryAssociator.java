package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.db.dao.SearchHistoryDao;
import com.solletia.player.core.log.model.AssociateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字历史联想
 */
public class KeyHistoryAssociator {
	private SearchHistoryDao store;

	public KeyHistoryAssociator(Context context) {
		store = new SearchHistoryDao(context);
	}

	/**
	 * key 为空时取最近的关键字; 无结果时返回 null
	 */
	public List<AssociateItem> queryKeys(String key, int recordCount) {
		List<String> keys = store.querySearchKeys(key, recordCount);
		List<AssociateItem> items = null;
		if (keys != null && keys.size() > 0) {
			items = new ArrayList<AssociateItem>();
			for (String text : keys) {
				AssociateItem item = new AssociateItem();
				item.type = AssociateItem.TYPE_KEY;
				item.source = AssociateItem.SOURCE_WEB_HISTORY;
				item.text = text;
				items.add(item);
			}
		}
		return items;
	}

	public void save(String key) {
		store.saveSearchKey(key);
	}

	public void remove(String key) {
		store.deleteSearchKey(key);
	}
}
