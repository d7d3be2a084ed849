/*
 * Reads and deletes web-history site entries through a WebHistoryDao, and turns matches into
 * URL-type association items with the web-history source.
 */
package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.db.dao.WebHistoryDao;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.model.AssociateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * web历史记录
 * 
 * 
 */
public class WebHistoryAssociator {
	private WebHistoryDao store;

	public WebHistoryAssociator(Context context) {
		store = new WebHistoryDao(context);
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
		// SearchAssociator calls this with a null key for the empty-input defaults and with the
		// typed key otherwise, asking for five entries each time.
		List<String> urls = store.querySites(key, recordCount);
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
		// Null or empty results become null, so postResults skips them. Otherwise one item is made
		// per URL, in query order.
		List<AssociateItem> items = null;
		if (keys != null && keys.size() > 0) {
			items = new ArrayList<AssociateItem>();
			AssociateItem item;
			for (String key : keys) {
				item = new AssociateItem();
				item.type = AssociateItem.TYPE_URL;
				item.source = AssociateItem.SOURCE_WEB_HISTORY;
				item.text = key;
				items.add(item);
			}
		}
		return items;
	}

	public void deleteKey(String key) {
		// Removes the rows for that site and only logs how many were deleted. The count is not
		// returned to the caller.
		int delCount = store.deleteBySite(key);
		Logger.log("SiteHistoryAssociator", "deleteValue res: " + delCount);

	}

}
