package com.solletia.player.core.website;

import android.webkit.JavascriptInterface;

import com.solletia.player.core.log.Logger;

/**
 * 云帆JS (window.yunfanPlugin): a page hands a play address, asks for a page to load, or for
 * another site to be opened
 */
public class YunfanJavaScript {
	private final WebPageListener listener;
	private WebNavigator navigator;

	public YunfanJavaScript(WebPageListener listener) {
		this.listener = listener;
	}

	public void setBrowserHeloper(WebNavigator navigator) {
		this.navigator = navigator;
	}

	/** 播放地址 */
	@JavascriptInterface
	public void callToPlay(String playData, String refUrl) {
		listener.onPageLoaded(playData, refUrl);
	}

	/** 先打开来源页面, 再播放 */
	@JavascriptInterface
	public void callToPlayDelay(String playData, String refUrl) {
		listener.onUrlChanged(playData, refUrl);
	}

	/** 加载地址 */
	@JavascriptInterface
	public void callToLoad(String url) {
		listener.onError(url);
	}

	/** 打开网页 */
	@JavascriptInterface
	public void callToOpen(String url) {
		Logger.debug("YunfanJavaScript", "callToOpen: " + url);
		if (navigator != null) {
			navigator.navigate(url);
		}
	}

	/** 页面事件处理完毕 */
	@JavascriptInterface
	public void onWebConsumeEvent() {
		listener.onFinished();
	}
}
