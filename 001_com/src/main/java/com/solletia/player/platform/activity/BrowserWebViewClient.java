/*
 * Passes WebView navigation events to BrowserFragment and sets the fragment's loading and play
 * flags. Each finished URL goes to updateBackOrForwardList before the host's back and forward
 * buttons are refreshed. Link clicks go through the same pending-type scheme that the fragment
 * uses for its own loads, so a click during a load is recorded only after that load ends.
 */
package com.solletia.player.platform.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;

/**
 * 视图客户端事件处理
 */
class BrowserWebViewClient extends WebViewClient {

    final BrowserFragment fragment;

    BrowserWebViewClient(BrowserFragment fragment) {
    	super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.mIsLoading = false;
        // History must be updated before the button states are queried, or the buttons would
        // reflect the previous entry.
        fragment.updateBackOrForwardList(url);

        if (fragment.mWebListener != null) {
            fragment.mWebListener.viewRefreshBackButton(fragment
                    .webIsCanGoBack());
            fragment.mWebListener.viewRefreshForwardButton(fragment
                    .webIsCanGoForward());
            fragment.mWebListener.webOnPageFinished(url);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.mIsLoading = true;
        fragment.mIsCanPlay = true;
        if (fragment.mWebListener != null) {
            fragment.mWebListener.webOnPageStarted(url);
        }

        if (fragment.mSearchFragment != null) {
            // Runs only after setTitleBar has found the search fragment, which then shows the
            // decoded URL of the page that is starting.
            fragment.mSearchFragment.setText(StringUtils.decode(url), false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        final String errorMessage = "url: " + failingUrl + " errorCode: "
                + errorCode + " description: " + description;
        Log.i(BrowserFragment.TAG, errorMessage);
        if (fragment.mWebListener != null) {
            fragment.mWebListener.webOnReceivedError(failingUrl, errorCode,
                    description);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(BrowserFragment.TAG, "shouldOverrideUrlLoading: " + url);
        fragment.mIsCanPlay = false;
        boolean result = false;
        // Returning true cancels the navigation, so link clicks are blocked while loading is
        // disallowed. Otherwise the WebView loads the link itself, and the load is marked 513, the
        // fragment's NORMAL value, deferred if a page is still loading.
        if (!fragment.mIsCanLoad) {
            result = true;
        } else {
            if (fragment.mWebListener != null) {
                fragment.mWebListener.viewRefreshBackButton(false);
            }

            // 513: 普通加载
            if (fragment.mIsLoading) {
                fragment.setShouldExcuteType(513);
            } else {
                fragment.setPageFinishType(513);
            }
        }
        return result;
    }

}
