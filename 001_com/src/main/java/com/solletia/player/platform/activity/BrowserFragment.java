/*
 * Shows web pages in a fragment and keeps its own URL history list and index in place of the
 * WebView's history. BrowserWebViewClient calls updateBackOrForwardList on every page finish, and
 * mPageFinishType decides whether that finish appends, replaces or leaves the list alone. Loads
 * and back or forward steps requested while a page is still loading are stored in
 * mShouldExecuteType and run on the next finish. The host learns of progress, page events and
 * button states through OnWebViewResponseListener. onCreateView must run before the other methods
 * that use mWebView.
 */
package com.solletia.player.platform.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.solletia.player.platform.pay.R;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.TitleBarWebView;

import java.util.ArrayList;

/**
 * 使用封装的webkit提供浏览器视图功能
 */
public class BrowserFragment extends Fragment implements View.OnTouchListener {

    public final static String TAG = "BrowserFragment";
    private static final String QVOD_JAVASCRIPT_NAME = "qvodPayPlugin";
    // 点击URL由于加载完成成功的切换了浏览记录情况的几个标志
    private final static int PAGE_FINISH_TYPE_NULL = 512;// NA
    private final static int PAGE_FINISH_TYPE_NORMAL = 513;// 普通情况(不是手动点击forward,back),修改，追加或者未变
    private final static int PAGE_FINISH_TYPE_SKIP = 514;// 此标识表示执行了一些操作导致前向/后退列表标签不要改变
    private final static int PAGE_FINISH_TYPE_BACK = 515;// 点击了返回按钮
    private final static int PAGE_FINISH_TYPE_FORWARD = 516;// 点击了前进按钮

    boolean mIsLoading = false;
    /**
     * Starts as SKIP, so a page that finishes before any load is requested through this class adds
     * nothing to the list.
     */
    private int mPageFinishType = PAGE_FINISH_TYPE_SKIP;
    /**
     * Holds a navigation requested while a page was loading; updateBackOrForwardList runs it once
     * and resets it to NULL.
     */
    private int mShouldExecuteType = PAGE_FINISH_TYPE_NULL;

    private TitleBarWebView mWebView; // WebKit封装视图
    private WebSettings websetting; // Webkit设置属性
    private Context mContext; // Activity上下文
    private WebChromeClient mWebChromeClient; // 客户端处理器
    private WebViewClient mWebViewClient; // 视图处理器

    // 一个显示历史纪录的List
    private ArrayList<String> mBackOrForwardList;
    // 当前浏览点在List中的下标
    private int mIndexOfBackOrForwardList = -1;

    // 网页执行PLAY的权限
    boolean mIsCanPlay = true;
    // 网页LOAD 的权限
    boolean mIsCanLoad = true;
    // webkit见面的下发给上层的回调
    OnWebViewResponseListener mWebListener;

    private QvodJavaScript mQvodJavaScript;

    SearchFragment mSearchFragment;

    public BrowserFragment() {
        this.mWebChromeClient = new BrowserChromeClient(this);
        this.mWebViewClient = new BrowserWebViewClient(this);
    }

    /**
     * Drops every entry after the current index, so a new page replaces the forward history. For
     * example, size 4 and index 1 removes the last element twice and leaves entries 0 and 1. It
     * does nothing when the index is already at the end.
     */
    private void deleteItemsFromList() {
        if (mBackOrForwardList != null && mBackOrForwardList.size() > 0) {
            if (mIndexOfBackOrForwardList < mBackOrForwardList.size() - 1) {
                for (int i = mBackOrForwardList.size() - 1; i < mBackOrForwardList
                        .size()
                        && i > mIndexOfBackOrForwardList; i--) {
                    mBackOrForwardList.remove(mBackOrForwardList.size() - 1);
                }
            }
        }
    }

    /**
     * Moves the index back and loads that entry. The BACK finish type makes the matching
     * onPageFinished leave the list untouched, so the index stays on this entry.
     */
    private void goBack() {
        if (webIsCanGoBack()) {
            setPageFinishType(PAGE_FINISH_TYPE_BACK);
            --mIndexOfBackOrForwardList;
            mWebView.loadUrl(mBackOrForwardList.get(mIndexOfBackOrForwardList));
            if (mWebListener != null) {
                mWebListener.viewRefreshBackButton(webIsCanGoBack());
                mWebListener.viewRefreshForwardButton(webIsCanGoForward());
            }
        }
    }

    /**
     * Works like goBack but moves forward through the list, which stays unchanged when the load
     * finishes.
     */
    private void goForward() {
        if (webIsCanGoForward()) {
            setPageFinishType(PAGE_FINISH_TYPE_FORWARD);
            ++mIndexOfBackOrForwardList;
            mWebView
                    .loadUrl(mBackOrForwardList.get(mIndexOfBackOrForwardList));
            if (mWebListener != null) {
                mWebListener.viewRefreshBackButton(webIsCanGoBack());
                mWebListener.viewRefreshForwardButton(webIsCanGoForward());
            }
        }
    }

    /**
     * Needs mContext and mWebView, both set by onCreateView. It creates the empty history list,
     * applies the WebView settings and attaches both clients and the script object.
     */
    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setOnTouchListener(this);

        mBackOrForwardList = new ArrayList<String>();

        mWebView.setPersistentDrawingCache(
                ViewGroup.PERSISTENT_NO_CACHE);
        WebIconDatabase.getInstance().open(
                mContext.getDir("icons", Context.MODE_PRIVATE).getPath());

        websetting = mWebView.getSettings();
        mWebView.requestFocusFromTouch();
        websetting.setUseWideViewPort(true);// 设置使用Wide viewport.
        websetting.setLoadsImagesAutomatically(true);// 设置自动加载图片
        websetting.setJavaScriptEnabled(true);// 使能JAVAscript
        /**
         * SDK版本大于7时禁止使用插件
         * */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            websetting.setPluginState(WebSettings.PluginState.OFF);
        }
        websetting.setAppCacheEnabled(false);
        websetting.setJavaScriptCanOpenWindowsAutomatically(false);// 禁止js自动打开窗口
        websetting.setLightTouchEnabled(false);
        websetting.setSaveFormData(true);
        websetting.setSavePassword(true);
        websetting.setNeedInitialFocus(false);
        websetting.setSupportMultipleWindows(false);
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        websetting.setDomStorageEnabled(true);
        mWebView.setFocusable(true);

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);

        if (mQvodJavaScript == null) {
            mQvodJavaScript = new QvodJavaScript(this);
        }
        // Page JavaScript reaches the script object under the name qvodPayPlugin. An existing
        // instance is reused.
        mWebView.addJavascriptInterface(mQvodJavaScript, QVOD_JAVASCRIPT_NAME);
    }

    final void setPageFinishType(int type) {
        mPageFinishType = type;
    }

    final void setShouldExcuteType(int type) {
        mShouldExecuteType = type;
    }

    /**
     * With NORMAL, a URL that differs from the current entry is inserted after it, becomes
     * current, and the forward tail is cut: [a,b,c] at index 0 finishing d gives [a,d] at index 1.
     * The same URL only cuts the tail. An empty list gets its first entry at index 0. FORWARD and
     * BACK leave the list as it is. SKIP overwrites the last entry only when the index sits on it.
     */
    final void updateBackOrForwardList(String url) {
        switch (mPageFinishType) {
        case PAGE_FINISH_TYPE_NORMAL:
            if (url != null) {
                if (mIndexOfBackOrForwardList >= 0) {
                    // 如果不是end的情况，那么按照追加新的URL操作
                    if (!url.equals(
                            mBackOrForwardList.get(mIndexOfBackOrForwardList))) {
                        mBackOrForwardList.add(++mIndexOfBackOrForwardList,
                                url);
                    }
                    deleteItemsFromList();
                } else {
                    mBackOrForwardList.add(++mIndexOfBackOrForwardList, url);
                }
            }
            break;
        case PAGE_FINISH_TYPE_FORWARD:
            break;
        case PAGE_FINISH_TYPE_SKIP:
            if (url != null) {
                int size = mBackOrForwardList.size();
                if (size > 0
                        && mIndexOfBackOrForwardList == size - 1) {
                    // 对于在历史尾巴上操作的，将URL替换
                    mBackOrForwardList.set(size - 1, url);
                }
            }
        default:
            break;
        }

        // Runs any deferred navigation. A pending load arms NORMAL for its own finish, a pending
        // back or forward step starts now, and otherwise the next finish counts as SKIP. Clearing
        // the pending type afterwards makes each request run only once.
        switch (mShouldExecuteType) {
        case PAGE_FINISH_TYPE_NORMAL:
            setPageFinishType(PAGE_FINISH_TYPE_NORMAL);
            break;
        case PAGE_FINISH_TYPE_BACK:
            goBack();
            break;
        case PAGE_FINISH_TYPE_FORWARD:
            goForward();
            break;
        case PAGE_FINISH_TYPE_NULL:
        default:
            setPageFinishType(PAGE_FINISH_TYPE_SKIP);
            break;
        }
        setShouldExcuteType(PAGE_FINISH_TYPE_NULL);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public Bitmap getFavicon() {
        return mWebView.getFavicon();
    }

    public boolean getIsCanLoad() {
        return mIsCanLoad;
    }

    public boolean getIsCanPlay() {
        return mIsCanPlay;
    }

    public boolean getIsLoading() {
        return mIsLoading;
    }

    public String getWebName() {
        return mWebView.getTitle();
    }

    public String getWebUrl() {
        return mWebView.getUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The web view is created here, so methods that use mWebView without a null check depend
        // on this having run.
        mContext = getActivity();
        mWebView = TitleBarWebView.create(mContext);
        initWebView();
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy release");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.setDownloadListener(null);
        mWebView.destroy();
        mQvodJavaScript = null;
        mWebListener = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume ");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mWebView.hasFocus()) {
            mWebView.requestFocus();
        }
        return false; // 不拦截事件，需要WEB View同时处理
    }

    public void requestFocus() {
        if (mWebView != null) {
            mWebView.requestFocus();
        }
    }

    public void setIsCanLoad(boolean state) {
        mIsCanLoad = state;
    }

    public void setIsCanPlay(boolean state) {
        mIsCanPlay = state;
    }

    public void setNetWorkState(int netWorkState) {

    }

    public void setOnWebViewResponseListener(
            OnWebViewResponseListener webResponseListener) {
        mWebListener = webResponseListener;
    }

    /**
     * Needs onCreateView to have run. The inflated layout becomes the web view's title bar, and
     * onPageStarted fills the SearchFragment found here with the decoded URL.
     */
    public void setTitleBar() {
        View innerView = View.inflate(mContext, R.layout.pay_search_fragment_layout, null);
        mWebView.setTitleBar(innerView);
        mSearchFragment = (SearchFragment)getFragmentManager().findFragmentById(R.id.fragment_search);
    }

    /**
     * Ignored while loading is disallowed. Otherwise play permission is withdrawn until the next
     * page starts, the load is stopped, and the back step is deferred to updateBackOrForwardList
     * if a page was still loading.
     */
    public void webGoBack() {
        if (mIsCanLoad) {
            mIsCanPlay = false;
            mWebView.stopLoading();
            if (mIsLoading) {
                setShouldExcuteType(PAGE_FINISH_TYPE_BACK);
            } else {
                goBack();
            }
        }
    }

    /**
     * Same flow as webGoBack, for a forward step.
     */
    public void webGoForward() {
        if (mIsCanLoad) {
            mIsCanPlay = false;
            mWebView.stopLoading();
            if (mIsLoading) {
                setShouldExcuteType(PAGE_FINISH_TYPE_FORWARD);
            } else {
                goForward();
            }
        }
    }

    /**
     * True only when the list is non-empty and the index is above 0.
     */
    public boolean webIsCanGoBack() {
        if (mBackOrForwardList != null && mBackOrForwardList.size() > 0) {
            if (mIndexOfBackOrForwardList > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True only when the index is below the last position of a non-empty list.
     */
    public boolean webIsCanGoForward() {
        if (mBackOrForwardList != null && mBackOrForwardList.size() > 0) {
            if (mIndexOfBackOrForwardList < mBackOrForwardList.size() - 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Passes the string straight to loadUrl, and any exception is printed rather than rethrown.
     */
    public void webLoadJs(String jsUrl) {
        try {
            mWebView.loadUrl(jsUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会在缺少协议头的URL前添加“http://”
     * 
     * @param url
     */
    public void webLoadUrl(String url) {
        Log.d(TAG, "webLoadUrl:" + url);
        webLoadUrl(url, false);
    }

    /**
     * Returns early when the web view does not exist yet, the URL is null or empty, or loading is
     * disallowed.
     */
    public void webLoadUrl(String url, boolean addHTTP) {
        Log.d(TAG, "mIsCanLoad:" + mIsCanLoad + " url: " + url);
        if (mWebView == null) {
            Log.d(TAG, "webLoadUrl webview null");
            return;
        }
        if ((url == null) || url.equals("")) {
            Log.d(TAG, "webLoadUrl url null");
            return;
        }
        if (mIsCanLoad) {
            /**
             * 判断是否需要添加http头
             **/
            StringBuffer buffer = new StringBuffer(url);
            if (!url.contains("://")) {
                buffer.insert(0, "http://");
            }
            String newUrl = buffer.toString();

            mIsCanPlay = false;
            mWebView.stopLoading();
            if (mWebListener != null) {
                mWebListener.viewRefreshBackButton(webIsCanGoBack());
            }

            // Marks the load as NORMAL so that it is recorded in history. This happens at once
            // when idle, or as a pending action applied after the current page finishes.
            if (mIsLoading) {
                setShouldExcuteType(PAGE_FINISH_TYPE_NORMAL);
            } else {
                setPageFinishType(PAGE_FINISH_TYPE_NORMAL);
            }

            // Because NORMAL is still set, a reload of the same URL cuts any forward entries
            // without adding a duplicate.
            if (newUrl.equals(mWebView.getUrl())) {
                mWebView.reload();// 如果URL没有变换的情况下，刷新页面
            } else {
            	Log.d(TAG, "webLoadUrl load");
                mWebView.loadUrl(newUrl);
            }
        }
    }

    /**
     * The reloaded URL is unchanged, so its finish adds no entry but drops any forward history.
     */
    public void webRefresh() {
        if (mIsCanLoad) {
            setPageFinishType(PAGE_FINISH_TYPE_NORMAL);
            mWebView.reload();
        }
    }

    public void webStopLoading() {
        mWebView.stopLoading();
    }

    /**
     * @brief Web事件的回调接口
     */
    public interface OnWebViewResponseListener {

        public abstract void viewRefreshBackButton(boolean canGoBack);

        public abstract void viewRefreshForwardButton(boolean canGoForward);

        /**
         * QvodJavaScript calls this when the page reports its payment status, passing the page's
         * flag through.
         */
        public abstract void webClosePage(boolean finish);

        public abstract void webOnPageFinished(String url);

        public abstract void webOnPageStarted(String url);

        public abstract void webOnProgressChanged(int newProgress);

        public abstract void webOnReceivedError(String failingUrl, int errorCode,
                String description);

        public abstract void webShouldOverrideUrlLoading();

    }
}
