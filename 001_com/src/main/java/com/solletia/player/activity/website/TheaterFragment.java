/*
 * Hosts a page whose WebView shows a web theater site and turns the site's play requests into
 * player launches. onCreatePageView builds the layout and configures the WebView with JavaScript,
 * cookies, an extended user agent and a bridge object that reports back through the
 * WebPageListener methods, then starts a network check task. Callbacks switch between the WebView,
 * a loading progress text and a no-network layout, and the refresh button repeats the check. Play
 * requests run only when the app is in the foreground and this is the current page, either at once
 * or after a 3000 ms delay. A touch listener keeps horizontal swipes inside the WebView once
 * onFinished has been called.
 */
package com.solletia.player.activity.website;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.stat.StatReporter;
import com.solletia.player.core.website.WebNavigator;
import com.solletia.player.core.website.WebPageListener;
import com.solletia.player.core.website.YunfanJavaScript;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * 网络影院
 */
public class TheaterFragment extends BasePageFragment implements View.OnClickListener, View.OnTouchListener, WebPageListener {

    private static final String TAG = "TheaterFragment";

    private ViewGroup rootView;
    WebView webView;
    private View noNetworkLayout;
    TextView loadingInfo;
    /**
     * While true, checkNetwork starts no new task, so repeated refresh taps do not queue parallel
     * checks.
     */
    boolean checkingNetwork = false;
    Activity activity;
    private YunfanJavaScript javaScript;
    /**
     * When true, showWebView leaves the loading progress text hidden.
     */
    boolean errorShown = false;
    /**
     * Static, so it is shared by all instances; the default of 10 holds only until createView
     * replaces it with the device's scaled touch slop.
     */
    static int touchSlop = 10;

    /**
     * Coordinates of the last ACTION_DOWN, which onTouch uses to measure how far a move has gone.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Set true by onFinished and false on ACTION_UP or ACTION_CANCEL; horizontal swipes are kept
     * in the WebView only while it is true.
     */
    private boolean touching = false;

    /**
     * Needs webView and loadingInfo already assigned, because the clients set here use loadingInfo
     * from their callbacks.
     */
    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {// 处理各种通知&请求事件

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides both the WebView and the progress text and shows the
                // no-network layout.
                Log.d(TAG, "onReceivedError errorCode : " + errorCode + " description: " + description);
                showError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress text is hidden on every finished load, but page options are updated
                // only when this fragment is the page in front.
                loadingInfo.setVisibility(View.GONE);
                boolean isCurrPage = isCurrentPage();
                Log.d(TAG, "onPageFinished: " + url + " isFront: "
                        + isCurrPage);
                if (isCurrPage) {
                    setPageOptions(false, true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverride = true;
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                if (url.startsWith("openqvod://")) {
                    // do nothing
                } else if (StringUtils.isHttpUrl(url)) {
                    isOverride = false;
                } else {
                    openExternal(url);
                }
                return isOverride;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shows the load percentage, for example 45 through the loading_progress format
                // string.
                loadingInfo.setText(getString(R.string.loading_progress, newProgress));
            }
        });
        webView.requestFocusFromTouch();
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();//网络影院js要调用我们的播放js，必须要启用js
        webSettings.setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);// cookie
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The WebView's own user agent is kept and the app marker is appended, so pages still see
        // the normal browser string.
        String userAgent = webSettings.getUserAgentString();
        userAgent = appendUserAgent(userAgent);
        webSettings.setUserAgentString(userAgent);
        Log.d(TAG, "UserAgent: " + webSettings.getUserAgentString());

        // The bridge reports page events back to this fragment as its WebPageListener, and its
        // WebNavigator is built without a callback.
        javaScript = new YunfanJavaScript(this);
        javaScript.setBrowserHeloper(new WebNavigator(getActivity(), null));
        // 4.2以下的系统不认@JavascriptInterface, 网页可经反射调用任意Java方法, 只在4.2及以上加入本地js
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(javaScript, "yunfanPlugin");
        }

        // onTouch returns false, so the WebView still receives every event after this listener
        // sees it.
        webView.setOnTouchListener(this);
    }

    private void checkNetwork() {
        if (!checkingNetwork) {
            // Set before execute so a second call made before the task ends is ignored.
            checkingNetwork = true;
            TheaterCheckNetworkTask task = new TheaterCheckNetworkTask(this);
            task.execute(new Void[0]);
        }
    }

    /**
     * Also called from the WebViewClient error callback, which runs on the UI thread.
     */
    final void showError() {
        loadingInfo.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Clears the no-network layout that showError may have left visible.
     */
    final void showWebView() {
        if (!errorShown) {
            loadingInfo.setVisibility(View.VISIBLE);
        }
        noNetworkLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Network type codes 4, 2 and 3 each map to a message resource; any other code gives -1, which
     * playUrl treats as no toast.
     */
    final int getNetworkErrorRes() {
        int resId = -1;
        switch (NetworkUtils.getNetworkType(activity)) {
            case 4:
                resId = R.string.play_error_network_exit;
                break;

            case 2:
                resId = R.string.play_error_network_3G;
                break;

            case 3:
                resId = R.string.play_error_network_2G;
                break;

        }
        return resId;
    }

    private void reportStat() {
        StatReporter.getInstance().report(StatReporter.THEATER_PAGE);
    }

    private ViewGroup createView(LayoutInflater inflater) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(activity);
        // Stored in the static field, so the last fragment to create its view sets the threshold
        // for all instances.
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // Inflated without a parent; onCreatePageView returns the result and the page container
        // attaches it.
        ViewGroup navigateLayer = (ViewGroup) inflater.inflate(R.layout.fragment_theater, null);
        webView = (WebView) navigateLayer.findViewById(R.id.theater_webview);
        noNetworkLayout = navigateLayer.findViewById(R.id.no_network_layout);

        loadingInfo = (TextView) navigateLayer.findViewById(R.id.loading_info);
        TextView txtInfo = (TextView) navigateLayer.findViewById(R.id.no_network_info);
        txtInfo.setText(R.string.theater_fail);

        navigateLayer.findViewById(R.id.btn_refresh).setOnClickListener(this);

        // Called after all views are found, because initWebView and its callbacks use webView and
        // loadingInfo.
        initWebView();

        return navigateLayer;
    }

    /**
     * Example: "Mozilla/5.0 ..." with version name "3.1" gives "Mozilla/5.0 ...
     * QvodPlayerTheater:3.1", and operator type 1 adds " Mobile-Ser:10086"; a null input leaves
     * only the appended parts.
     */
    private String appendUserAgent(String mozillaUserAgent) {
        StringBuilder sb = new StringBuilder();
        if (mozillaUserAgent != null) {
            sb.append(mozillaUserAgent);
        }
        sb.append(" QvodPlayerTheater:");
        sb.append(DeviceUtils.getVersionName(activity));
        int operatorType = DeviceUtils.getOperatorType(PlayerApplication.getAppContext());
        if (operatorType == 1) {
            sb.append(" Mobile-Ser:10086");
        }
        return sb.toString();
    }

    public boolean isScrollable() {
        return true;
    }

    public boolean isAtTop() {
        // True only when the WebView's vertical scroll offset is exactly zero.
        return webView.getScrollY() == 0;
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity must be set before createView, which uses it for ViewConfiguration and the user
        // agent version name.
        activity = getActivity();
        rootView = createView(inflater);
        checkNetwork();
        return rootView;
    }

    @Override
    public void onIntoPage(Context context) {
        super.onIntoPage(context);
        reportStat();
    }

    /**
     * 播放
     */
    @Override
    public void onPageLoaded(final String url, final String refUrl) {
        // Plays at once only when the app is in the foreground and this fragment is the current
        // page; refUrl is only logged.
        boolean isForground = ToastUtils.isForeground(activity);
        boolean isCurrPage = isCurrentPage();
        Log.d(TAG, "callToPlay playData: " + url + " refUrl: " + refUrl);
        Log.d(TAG, "callToPlay isForground: " + isForground + " isCurrPage: " + isCurrPage);
        if (isForground && isCurrPage) {
            playUrl(url);
        }
    }

    @Override
    public void onLeavePage(Context context) {
        super.onLeavePage(context);
        setPageOptions(false, false);
    }

    /**
     * 延时播放
     */
    @Override
    public void onUrlChanged(String url, String referer) {
        // Uses the same foreground and current-page test as onPageLoaded, but hands the URL and
        // referer to PlayerLauncher with a 3000 ms delay and type code 17.
        boolean isForground = ToastUtils.isForeground(activity);
        boolean isCurrPage = isCurrentPage();
        Log.d(TAG, "callToDelayPlay playData: " + url + " refUrl: " + referer);
        Log.d(TAG, "callToDelayPlay isForground: " + isForground + " isCurrPage: " + isCurrPage);
        if (isForground && isCurrPage) {
            //wait 3s
            int delayMs = 3000;//ms
            PlayerLauncher.launchBrowserPlay(getActivity(), referer, url, 17, delayMs);
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        ActionBarConfig config = new ActionBarConfig();
        config.type = 1;
        config.leftItem = new ListItemData(0, 0);
        LayoutInflater inflater = (LayoutInflater) PlayerApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The title is a custom view inflated from the application's inflater and not attached to
        // any parent.
        config.customView = inflater.inflate(R.layout.title_with_beta_icon, null);

        return config;
    }

    @Override
    public void onError(final String errotUrl) {
        // A null URL is ignored; otherwise loading is posted with runOnUiThread because WebView
        // calls belong on the UI thread.
        if (errotUrl != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(errotUrl);
                }
            });
        }
    }

    @Override
    public void onFinished() {
        // Enables the horizontal swipe capture in onTouch until the next finger lift or cancel.
        touching = true;
    }

    /**
     * ActivityLauncher gets two runnables: the first starts the player with type code 17, and the
     * second shows a short network error toast when getNetworkErrorRes finds a message.
     */
    private void playUrl(final String url) {
        ActivityLauncher.launch(getActivity(), new Runnable() {
            @Override
            public void run() {
                HashUtil.launchPlayer(activity, url, 17);
            }
        }, new Runnable() {
            public void run() {
                int errorRes = getNetworkErrorRes();
                if (errorRes != -1) {
                    Toast.makeText(activity, errorRes, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openExternal(String url) {
        Log.d(TAG, "sendIntent url: " + url);
        // The intent carries only the parsed URI as data, and any exception from parsing or
        // starting the activity is caught, so an unhandled scheme does not reach the WebView
        // callback.
        Intent intent = new Intent();
        try {
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                checkNetwork();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("webviewTime theater", "onDestroy");
        // Loading stops and both clients are detached before destroy, so no WebView callback
        // touches this fragment's views afterwards; the WebView is removed from rootView before
        // destroy is called.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        rootView.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d("webviewTime theater", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("webviewTime theater", "onResume");
        if (isCurrentPage()) {
            // Reports the page view again on resume only when this fragment is the page in front.
            reportStat();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                webView.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(event.getX() - downX);
                float deltaY = Math.abs(event.getY() - downY);
                if (deltaX > touchSlop && deltaY < touchSlop && touching) {
                    webView.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return false;
    }

}
