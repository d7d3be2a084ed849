package com.solletia.player.utils;

/**
 * 网址输入框的回调 (UrlTextWatcher)
 */
public interface ActionBarItemListener {

	/** 输入的不是域名 */
	void onUnsupportedUrl();

	/** 输入了域名, 可以联想 */
	void onUrlInputRequested();
}
