/*
 * Requests correction of a bookmark by name through WebsiteCorrectApi, with itself registered as
 * the correction listener. An accepted result is converted to a BookmarkModel and handed to the
 * BookmarkListener on the main thread via BookmarkResultPoster.
 */
package com.solletia.player.core.website;

import android.content.Context;

import com.solletia.player.core.api.client.CorrectionListener;
import com.solletia.player.core.api.client.WebsiteCorrectApi;
import com.solletia.player.core.api.mapping.result.CorrectBookmark;
import com.solletia.player.core.website.converter.BookmarkConverter;
import com.solletia.player.utils.TaskRunner;

/**
 * 书签修复控制类
 * 
 * <p>
 * 请求书签修复，结果在主线程回调监听器
 * 
 */
public class BookmarkController extends TaskRunner implements
		CorrectionListener {
	BookmarkListener listener;// 书签监听器
	/**
	 * Only the most recent requested name is kept.
	 */
	private String realName;// 书签真实名字 ，用来判断返回结果是否合法
	private WebsiteCorrectApi correctionRequester = new WebsiteCorrectApi();// 修复书签URL请求

	public BookmarkController(Context context) {
		super(context);
		correctionRequester.setListener(this);
	}

	@Override
	public void onCorrectBookmark(CorrectBookmark correct) {
		// A result is dropped unless it has a site URL and a real name equal to the last requested
		// name. A reply to an earlier request that comes after a newer call is therefore ignored.
		if (correct == null || correct.getRealName() == null
				|| correct.getRealName().equals(realName) == false
				|| correct.getSiteUrl() == null) {
			return;
		}
		BookmarkResultPoster runnable = new BookmarkResultPoster(this);
		runnable.bookmark = BookmarkConverter.toBookmarkModel(correct);
		runOnMain(runnable);
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setListener(BookmarkListener listener) {
		this.listener = listener;
	}

	/**
	 * 请求系统书签修复
	 * 
	 * @param name
	 *            书签真实名字
	 */
	public void requestCorrection(String name) {
		// A null name is ignored and leaves the previously stored name in place.
		if (name != null) {
			this.realName = name;
			correctionRequester.requestCorrection(name);
		}
	}
}
