/*
 * Looks up site URLs for a key in a QvodSiteDao and wraps them as URL-type association items with
 * the Qvod source. Each lookup also passes whether private mode is on.
 */
package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.db.dao.QvodSiteDao;
import com.solletia.player.core.privacy.PrivateModeStore;
import com.solletia.player.core.log.model.AssociateItem;

import java.util.ArrayList;
import java.util.List;

public class QvodAssociator {
	private QvodSiteDao store;

	public QvodAssociator(Context context) {
		store = new QvodSiteDao(context);
	}

	/**
	 * 通过sqlite数据库查询url
	 * 
	 * @param key
	 *            关键字，不能为空
	 * @param count
	 *            需要结果的条数，不能小于1
	 * @return 结果列表，可能为空
	 */
	public List<AssociateItem> queryKeys(String key, int count) {
		
		// Private mode is read on every query, so toggling it takes effect on the next lookup
		// without rebuilding this object.
		PrivateModeStore privateModeStore = PrivateModeStore.getInstance();
		boolean privateMode = privateModeStore.isPrivateMode();
		
		List<String> siteUrls = store.querySites(key, count, privateMode);
		return toItems(siteUrls);
	}

	/**
	 * 将字符串列表转为关键字项
	 * 
	 * @param keys
	 *            字符串
	 * @return 联想项
	 */
	private List<AssociateItem> toItems(List<String> keys) {
		// Null or empty input gives null, not an empty list. Each string becomes one item, in
		// query order.
		List<AssociateItem> items = null;
		if (keys != null && keys.size() > 0) {
			items = new ArrayList<AssociateItem>();
			AssociateItem item;
			for (String key : keys) {
				item = new AssociateItem();
				item.type = AssociateItem.TYPE_URL;
				item.source = AssociateItem.SOURCE_QVOD;
				item.text = key;
				items.add(item);
			}
		}
		return items;
	}
}
