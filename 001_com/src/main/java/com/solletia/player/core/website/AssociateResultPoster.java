/*
 * Delivers one batch of association results to the associator's listener from the main thread,
 * where SearchAssociator posts it. The batch is dropped if the key it was computed for no longer
 * matches the associator's current key.
 */
package com.solletia.player.core.website;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.model.AssociateItem;
import com.solletia.player.utils.StringUtils;

import java.util.List;

class AssociateResultPoster implements Runnable {
	public AssociateResultPoster(SearchAssociator associator,
			List<AssociateItem> associates, String key) {
		this.associator = associator;
		this.associates = associates;
		this.key = key;
	}

	final SearchAssociator associator;
	List<AssociateItem> associates;
	String key;

	public void run() {

		Logger.log("SearchAssociator", "key: " + key + " mCurrentKey: "
				+ associator.currentKey);

		boolean isKeyNull = StringUtils.isEmpty(key);
		boolean isOrigKeyNull = StringUtils.isEmpty(associator.currentKey);

		// 在key为空的情况下，只有当前为空才返回，
		// 在key不为空的情况下，key相同时才返回
		boolean postResults = (isKeyNull && isOrigKeyNull)
				|| (isKeyNull == false && key.equals(associator.currentKey));

		// Example: a batch for "ab" that arrives after the user typed "abc" is dropped. An empty
		// or null key matches only an empty or null current key.
		if (associator.listener != null && postResults) {
			associator.listener.onAssociated(associates, key);
		}
	}
}
