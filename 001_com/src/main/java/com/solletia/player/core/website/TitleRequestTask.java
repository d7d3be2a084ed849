/*
 * Background job that fetches the title for one domain over HTTP and reports it to
 * WebTitleHelper.onTitleFetched, which ignores null titles.
 */
package com.solletia.player.core.website;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.HttpUtils;

/**
 * 标题请求任务
 * 
 * <p>
 * 耗时操作，
 * <p>
 * 实际标题的请求在HttpUtils中执行
 * 
 * 
 */
class TitleRequestTask implements Runnable {

	final WebTitleHelper helper;
	private String url;

	/**
	 * 构造一个标题请求任务
	 * 
	 * @param helper
	 *            请求者
	 * @param domain
	 *            域名
	 */
	public TitleRequestTask(WebTitleHelper helper, String domain) {
		this.helper = helper;
		this.url = domain;
	}

	@Override
	public void run() {
		// A null domain ends the task without any callback.
		if (url == null) {
			return;
		}
		Log.d("WebTitleHelper", "RequestTask url: " + url);
		String title = HttpUtils.fetchTitle(url);
		Log.d("WebTitleHelper", "RequestTask title: " + title);
		helper.onTitleFetched(url, title);
	}
}
