package com.solletia.player.core.website;

/**
 * 标题结果监听器
 * 
 * 
 */
public interface TitleListener {
	/**
	 * 监听域名标题
	 * 
	 * @param domain
	 *            域名
	 * @param title
	 *            标题
	 */
	void onTitleReady(String domain, String title);
}
