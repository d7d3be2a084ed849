package com.solletia.player.core.website.helper;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 浏览器页面事件的处理: hands the WebView's page events to its helper
 */
public class WebViewActionHandler {
	private WebViewHelper helper;

	public void setHelper(WebViewHelper helper) {
		this.helper = helper;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (helper != null) {
			helper.onPageStarted(url);
		}
	}

	public void onPageFinished(WebView view, String url) {
		if (helper != null) {
			helper.onPageFinished(url);
		}
	}

	/** true when the helper took the link, false when the WebView loads it */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return helper != null && helper.handleUrl(url);
	}
}
