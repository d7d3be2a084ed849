/*
 * Opens a URL in the given WebView, or launches a browser intent built by PlayerLauncher when
 * there is none. Empty or invalid URLs are ignored.
 */
package com.solletia.player.core.website;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.utils.StringUtils;

/**
 * WebNavigator
 *
 */
public class WebNavigator {

    /**
     * webview
     */
    private WebView webView;
    
    /**
     * Context
     */
    private Context context;
    
    /**
     * 构造函数
     * @param context 
     * @param webView webview
     */
    public WebNavigator(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
    
    /**
     * 打开网页
     * @param url url
     */
    public void navigate(String url) {
        // 为空判断
        if (StringUtils.isEmpty(url) || !StringUtils.isValidUrl(url)) {
            // Rejected URLs return silently, with no error reported to the caller.
            return;
        }
        if (this.webView != null) {
            webView.loadUrl(url);
        } else {
            // With no WebView, the intent is started from the stored context; the false argument
            // is passed to buildBrowserIntent as is.
            Intent intent = PlayerLauncher.buildBrowserIntent(context, url, false);
            this.context.startActivity(intent);
        }
    }
}
