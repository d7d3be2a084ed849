/*
 * Forwards each page-load progress update from the WebView to the owning BrowserFragment's
 * response listener, and drops it while no listener is set.
 */
package com.solletia.player.platform.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 客户端事件处理
 */
class BrowserChromeClient extends WebChromeClient {

    final BrowserFragment fragment;
 
    BrowserChromeClient(BrowserFragment fragment) {
    	super();
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (fragment.mWebListener != null) {
            fragment.mWebListener.webOnProgressChanged(newProgress);
        }
    }
}
