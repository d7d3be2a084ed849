package com.solletia.player.core.website;

/**
 * 网页监听器接口
 * 
 * 
 */
public interface WebPageListener {
	/**
	 * 页面载入结束
	 * 
	 * @param url
	 *            页面地址
	 * @param title
	 *            页面标题
	 */
	public void onPageLoaded(String url, String title);

	/**
	 * 页面更改了当前地址
	 * 
	 * @param origUrl
	 *            更新前地址
	 * @param newUrl
	 *            更新后地址
	 */
	public void onUrlChanged(String origUrl, String newUrl);

	/**
	 * 页面出错
	 * 
	 * @param url
	 *            出错地址
	 */
	public void onError(String url);

	/**
	 * 页面处理完成
	 */
	public void onFinished();
}
