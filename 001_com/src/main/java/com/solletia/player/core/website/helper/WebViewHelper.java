package com.solletia.player.core.website.helper;

import android.app.Activity;
import android.webkit.WebView;

import com.solletia.player.core.log.Logger;

/**
 * 页面加载辅助: keeps the page being loaded; a link to that same page while it still loads is
 * taken (not loaded a second time), any other link is left to the WebView
 */
public class WebViewHelper {
	private static final String TAG = "WebViewHelper";

	final Activity activity;
	final WebView webView;
	private String loadingUrl;

	public WebViewHelper(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	void onPageStarted(String url) {
		loadingUrl = url;
	}

	void onPageFinished(String url) {
		loadingUrl = null;
	}

	boolean handleUrl(String url) {
		boolean same = url != null && url.equals(loadingUrl);
		Logger.debug(TAG, "handleUrl: " + url + " loading: " + loadingUrl);
		return same;
	}
}
