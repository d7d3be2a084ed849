/*
 * Produces search suggestions for the text being typed, drawn from key history, a remote API,
 * bookmarks, web history and a Qvod site store. associate stores the key in currentKey, replaces
 * any queued pass with a new message 0 to the worker HandlerThread, and returns an item for the
 * key itself at once. On the worker, performAssociate picks sources by the shape of the key. After
 * each lookup the pass compares its key with currentKey and stops once the user has typed
 * something else. Each non-null batch is posted to the main thread, where AssociateResultPoster
 * checks the key again before calling the listener, and history writes and deletes use the same
 * worker queue.
 */
package com.solletia.player.core.website;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Filter;

import com.solletia.player.core.api.client.SearchAssociateListener;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.model.AssociateItem;
import com.solletia.player.utils.HandlerUtils;
import com.solletia.player.utils.StringUtils;

import java.util.List;

/**
 * 搜索联想器.
 * 
 */
public class SearchAssociator extends Filter implements
		SearchAssociateListener {
	private Context context;
	private HandlerThread workerThread;
	private Handler workerHandler;
	private Handler mainHandler;
	private KeyApiAssociator apiAssociator;
	KeyHistoryAssociator keyHistory;
	WebHistoryAssociator webHistory;
	private BookmarkAssociator bookmarks;
	private QvodAssociator qvodAssociator;
	/**
	 * The same instance is returned by every associate call with a non-empty key, so an item
	 * returned earlier changes text and type on the next call.
	 */
	private AssociateItem reusableItem;
	/**
	 * Written by associate on the caller's thread and read on the worker and main threads, hence
	 * volatile. Every lookup and every posted batch is checked against it.
	 */
	volatile String currentKey;
	AssociateListener listener;

	public SearchAssociator(Context context) {
		this.context = context;
		workerThread = new HandlerThread("SearchAssociator");
		// The thread is started before getLooper is called, so the handler binds to a running
		// looper.
		workerThread.start();

		workerHandler = new AssociateHandler(this, workerThread.getLooper());
		mainHandler = new Handler(context.getMainLooper());
		initAssociators();
	}

	/**
	 * Null batches are skipped. Each non-null batch gets its own poster, so one pass can deliver
	 * up to five batches, in source order.
	 */
	private void postResults(List<AssociateItem> items, String key) {
		if (items != null) {

			AssociateResultPoster poster = new AssociateResultPoster(this,
					items, key);
			mainHandler.post(poster);
		}
	}

	private void initAssociators() {
		// api联想器
		apiAssociator = new KeyApiAssociator(this);

		// 关键字历史记录
		keyHistory = new KeyHistoryAssociator(context);

		// 书签
		bookmarks = new BookmarkAssociator(context);

		// 伴随点播
		qvodAssociator = new QvodAssociator(context);

		// 网页搜索历史
		webHistory = new WebHistoryAssociator(context);
	}

	/**
	 * Filter is extended, but filtering returns null and publishing does nothing. Suggestions
	 * travel only through associate and the listener.
	 */
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		return null;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

	}

	/**
	 * Null or empty keys give null. A key containing a dot is treated as a URL and any other key
	 * as a search key, so "abc.com" gives TYPE_URL and "abc" gives TYPE_KEY.
	 */
	private AssociateItem buildKeyItem(String key) {
		AssociateItem item = null;
		if (key != null && key.length() > 0) {
			if (reusableItem == null) {
				reusableItem = new AssociateItem();
			}
			reusableItem.text = key;
			reusableItem.source = AssociateItem.SOURCE_QVOD;

			if (key.contains(".")) {
				reusableItem.type = AssociateItem.TYPE_URL;
			} else {
				reusableItem.type = AssociateItem.TYPE_KEY;
			}
			item = reusableItem;
		}
		return item;
	}

	/**
	 * For an empty key, up to five key-history entries are posted first. Up to five web-history
	 * entries follow only if currentKey is still empty both before and after that query.
	 */
	private void postDefaultResults() {
		List<AssociateItem> keys = keyHistory.queryKeys(null, 5);
		postResults(keys, null);

		if (StringUtils.isEmpty(currentKey)) {
			keys = webHistory.queryKeys(null, 5);
			if (StringUtils.isEmpty(currentKey)) {
				postResults(keys, null);
			}
		}

	}

	/**
	 * 进行联想
	 */
	final void performAssociate() {
		Logger.log("SearchAssociator", "performAssociate mCurrentKey: "
				+ currentKey);

		// The key is read once, so the whole pass works on one value even if associate changes
		// currentKey meanwhile.
		final String key = currentKey;
		// 联想历史记录
		if (StringUtils.isEmpty(key)) {
			postDefaultResults();
		} else {
			// Keys with a dot skip key history and the API, and look only at bookmarks, web
			// history and the Qvod store.
			if (key.contains(".") == false) {
				associateAll(key);
			} else {
				associateBookmarks(key);
			}
		}
	}

	/**
	 * 根据关键字联想书签
	 * 
	 * @param key
	 *            关键字，不能为空
	 */
	private void associateBookmarks(String key) {
		// 书签
		List<AssociateItem> bmItems = bookmarks.queryKeys(key, 5);
		if (key.equals(currentKey) == false) {
			Logger.log("SearchAssociator", "mCurrentKey bookmark change: "
					+ currentKey);
			return;
		}
		postResults(bmItems, key);

		// 网页搜索历史

		bmItems = webHistory.queryKeys(key, 5);
		if (key.equals(currentKey) == false) {
			Logger.log("SearchAssociator", "mCurrentKey web his change: "
					+ currentKey);
			return;
		}

		postResults(bmItems, key);

		// 最后联想伴随点播
		bmItems = qvodAssociator.queryKeys(key, 5);
		// This last batch is posted without a currentKey check of its own. AssociateResultPoster
		// still compares keys on the main thread before delivering it.
		postResults(bmItems, key);
	}

	/**
	 * 联想所有
	 * 
	 * @param key
	 */
	private void associateAll(String key) {
		// 关键字搜索历史
		List<AssociateItem> keys = keyHistory.queryKeys(key, 5);
		// Each source is queried for up to five entries in a fixed order. The pass stops at the
		// first check that finds currentKey changed, so no batch for an older key is posted from
		// this method.
		if (key.equals(currentKey) == false) {
			Logger.log("SearchAssociator", "mCurrentKey change key his: "
					+ currentKey);
			return;
		}
		postResults(keys, key);

		// api
		keys = apiAssociator.getAssociations(key, 5);
		// Whatever getAssociations returns goes through the same staleness check. A null result is
		// then skipped by postResults.
		boolean isOld = key.equals(currentKey);
		if (isOld == false) {
			Logger.log("SearchAssociator", "mCurrentKey change api: "
					+ currentKey);
			return;
		}
		postResults(keys, key);

		// 书签
		keys = bookmarks.queryKeys(key, 5);
		isOld = key.equals(currentKey);
		if (isOld == false) {
			Logger.log("SearchAssociator", "mCurrentKey change bookmark: "
					+ currentKey);
			return;
		}
		postResults(keys, key);

		// 网页搜索历史

		keys = webHistory.queryKeys(key, 5);
		isOld = key.equals(currentKey);
		if (isOld == false) {
			Logger.log("SearchAssociator", "mCurrentKey change web history: "
					+ currentKey);
			return;
		}
		postResults(keys, key);

		// 最后联想伴随点播
		keys = qvodAssociator.queryKeys(key, 5);
		isOld = key.equals(currentKey);
		if (isOld == false) {
			Logger.log("SearchAssociator", "mCurrentKey change qvod: "
					+ currentKey);
			return;
		}
		postResults(keys, key);
	}

	/**
	 * 开始联想
	 * 
	 * @param key
	 *            关键字，可以为空字符串，为空时联想历史记录
	 */
	public AssociateItem associate(String key) {
		Logger.log("SearchAssociator", "associate: " + key);
		currentKey = key;
		// Dropping a queued message 0 means fast typing leaves at most one pass waiting. A pass
		// already running stops itself through the currentKey checks.
		workerHandler.removeMessages(0);
		HandlerUtils.send(workerHandler, 0);

		// 立即显示一个“关键字”的项
		return buildKeyItem(key);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Clears queued worker messages, stops the worker looper and clears pending main-thread
		// posters. The listener is nulled so that a batch posted by a pass still running delivers
		// nothing.
		workerHandler.removeCallbacksAndMessages(null);
		workerThread.quit();
		mainHandler.removeCallbacksAndMessages(null);
		listener = null;
	}

	/**
	 * 设置联想结果监听器
	 * 
	 * @param l
	 *            监听器
	 */
	public void setListener(AssociateListener l) {
		listener = l;
	}

	/**
	 * 记录key
	 * 
	 * @param key
	 *            搜索关键字,type=key 或 url
	 * @param type
	 *            关键字的类型
	 */
	public void recordKey(String key, int type) {
		// Empty keys are ignored. TYPE_KEY sends message 2, which saves into key history. TYPE_URL
		// sends message 1, which the handler uses to delete that URL from web history. Other types
		// do nothing.
		if (key == null || key.length() <= 0) {
			return;
		}
		// 根据类型覆盖到相应的联想
		if (type == AssociateItem.TYPE_KEY) {
			HandlerUtils.send(workerHandler, 2, key);
		} else if (type == AssociateItem.TYPE_URL) {
			HandlerUtils.send(workerHandler, 1, key);
		}
	}

	@Override
	public void onAssociateResults(java.util.List<AssociateItem> results,
			int hashCode) {
		String key = currentKey;

		Logger.log( //
				"SearchAssociator",//
				"onSearchAssociate"//
						+ " hashCode: " + hashCode//
						+ " key: " + key//
						+ " size: "
						+ (results == null ? -1 : results.size()) //
		);

		// API replies are matched to the current key by String.hashCode, so a reply for an older
		// key with a different hash is dropped, as is any reply while the key is null.
		if (key != null && key.hashCode() == hashCode) {
			postResults(results, key);
		}
	}

	/**
	 * 删除key的记录
	 */
	public void removeKey(String key) {
		// A non-empty key is queued as message 3, which removes it from key history on the worker
		// thread.
		if (key != null && key.length() > 0) {

			HandlerUtils.send(workerHandler, 3, key);
		}
	}

}
