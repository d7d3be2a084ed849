/*
 * Hosts a WebView showing a navigation portal page whose URL is rebuilt at construction with
 * platform, operator, device, version and channel query values. loadNavigation hands the check to
 * NetworkCheckTask, and showWebView or showError switch between the web view and a no-network
 * layout with a retry button. The WebViewClient routes every link itself: the portal URL stays in
 * the WebView, media URLs go to the player, the hot-sites link opens HotsitesFragment, and
 * anything else goes out as a browsable intent. Page options and page statistics are tied to
 * isCurrentPage.
 */
package com.solletia.player.activity.website;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.stat.StatReporter;
import com.solletia.player.core.ui.UiHelper;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * 娱乐门户
 */

public class NavigationFragment extends BasePageFragment implements
        View.OnClickListener {

    private final static String TAG = "NavigationFragment";

    /**
     * Static and overwritten by each constructor call; isNavigationUrl compares links against the
     * value held at the time.
     */
    static String navigationUrl = "http://nav.m.player.example/i.html";
    static int touchSlop = 10;

    private ViewGroup rootView;

    WebView webView;
    Context context;
    private float downX = 0;
    private float downY = 0;

    private boolean pendingLoad = false;

    private View noNetworkLayout;

    View loadingView;
    boolean loading = false;
    /**
     * When true, showWebView leaves the loading view hidden.
     */
    boolean loadFailed = false;

    public NavigationFragment() {
        super();
        navigationUrl = buildNavigationUrl(PlayerApplication.getInstance());
        Log.d(TAG, "NavigationFragment NAVIGATION_URL: " + navigationUrl);
    }

    public boolean isPullSupported() {
        return true;
    }

    /**
     * Zero vertical scroll counts as top; used with isPullSupported for pulling the page.
     */
    public boolean isAtTop() {
        return webView.getScrollY() == 0;
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Context must be set before inflateView, which reads the touch slop and user-agent
        // version through it.
        context = getActivity();
        rootView = inflateView(inflater);
        loadNavigation();
        return rootView;
    }

    @Override
    public void onIntoPage(Context context) {
        super.onIntoPage(context);
        Log.d(TAG, "onIntoPage");
        reportIntoPage();
    }

    @Override
    public void onLeavePage(Context context) {
        Log.d(TAG, "onLeavePage");
        super.onLeavePage(context);
        // Clears the options that onPageFinished enables for the current page.
        setPageOptions(false, false);
    }

    @Override
    public ActionBarConfig createActionBarConfig() {
        ActionBarConfig config = new ActionBarConfig();
        config.type = 1;
        config.title = getResString(R.string.navigation);
        // Type 1 action bar with the navigation title and a left item.
        config.leftItem = new ListItemData(0,
                0);
        return config;
    }

    /**
     * 刷新网络时使用
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                loadNavigation();
                break;

            default:
                break;
        }
    }

    /**
     * Stops loading and detaches both clients before teardown so no callback reaches this
     * fragment's views, and removes the WebView from its parent before destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        rootView.removeView(webView);

        webView.clearCache(true);
        webView.removeAllViews();

        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Resuming only counts as a page visit when this page is the current one.
        if (isCurrentPage()) {
            reportIntoPage();
        }
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);

                // Options are only switched on if the page finished while this fragment is
                // current.
                boolean inMainPage = isCurrentPage();
                Log.d(TAG,
                        "onPageFinished: " + url + " isFront: " + inMainPage);
                if (inMainPage) {
                    setPageOptions(false, true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: " + url);
            }

            @Override
            public void onReceivedError(WebView view,
                    int errorCode,
                    String description,
                    String failingUrl) {
                Log.d(TAG, "onReceivedError errorCode : " + errorCode
                        + " description: " + description);
                // Any load error switches to the no-network layout.
                showError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                // Returning true for every URL means the WebView never navigates on its own; only
                // an exact portal match is loaded into it here.
                if (isNavigationUrl(url)) {
                    view.loadUrl(url);
                } else if (StringUtils.isMediaUrl(url)) {
                    PlayerLauncher
                            .openUrlForResult(getActivity(),
                                    url);
                } else {
                    handleLink(url);
                }

                return true;
            }

        });
        webView.requestFocusFromTouch();
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Keeps the system user agent and appends the app tag so the portal can recognise the
        // client.
        String ua = webSettings.getUserAgentString();
        ua = buildUserAgent(ua);
        webSettings.setUserAgentString(ua);
        Log.d(TAG, "UserAgent: " + webSettings.getUserAgentString());
        webSettings.setAppCacheEnabled(false);
    }

    private String getAppVersion() {
        // Appends ".0" to the version name, e.g. "3.2" becomes "3.2.0".
        return DeviceUtils.getVersionName(PlayerApplication.getInstance()) + ".0";

    }

    private void loadNavigation() {
        // A call while loading is true starts no second NetworkCheckTask.
        if (!loading) {
            loading = true;

            new NetworkCheckTask(this).execute(new Void[0]);
        }
    }

    final void showError() {
        loadingView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Shows the web view, plus the loading view unless the last load failed.
     */
    final void showWebView() {
        if (!loadFailed) {
            loadingView.setVisibility(View.VISIBLE);
        }
        noNetworkLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void reportIntoPage() {
        Log.d(TAG, "intoPage");
        StatReporter.getInstance().reportPage(StatReporter.PAGE_NAVIGATION);
    }

    private ViewGroup inflateView(LayoutInflater inflater) {
        // Read from the device configuration, replacing the default of 10.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_theater, null);
        webView = (WebView) rootView.findViewById(R.id.theater_webview);
        noNetworkLayout = rootView.findViewById(R.id.no_network_layout);
        loadingView = rootView.findViewById(R.id.loading_info);
        TextView noNetworkInfo = (TextView) rootView
                .findViewById(R.id.no_network_info);
        noNetworkInfo.setText(R.string.navigation_fail);
        Button retryButton = (Button) rootView.findViewById(R.id.btn_refresh);
        retryButton.setOnClickListener(this);

        initWebView();
        return rootView;
    }

    /**
     * Compares normalized forms; if either normalizes to null the link is not treated as the
     * portal page.
     */
    private boolean isNavigationUrl(String url) {
        String parsedNavigationUrl = StringUtils.normalizeUrl(navigationUrl);
        String parsedUrl = StringUtils.normalizeUrl(url);
        return parsedNavigationUrl != null && parsedUrl != null
                && parsedNavigationUrl.equals(parsedUrl);
    }

    private String buildUserAgent(String ua) {
        StringBuilder uaBuilder = new StringBuilder();
        // A null agent yields just the appended tag.
        if (ua != null) {
            uaBuilder.append(ua);
        }
        uaBuilder.append(" VideoPlayerNavigation:").append(DeviceUtils
                .getVersionName(context));
        return uaBuilder.toString();
    }

    private void handleLink(String url) {
        Log.d(TAG, "handleOtherLink url: " + url);

        // The special client link opens the hot-sites page inside the app instead of leaving it.
        if ("client://openhotsite".equals(url)) {
            UiHelper.openPage(getActivity(), HotsitesFragment.class);
        } else {
            openExternal(url);
        }
    }

    /**
     * Sends an external intent to handle the link.
     */
    private void openExternal(String url) {
        Log.d(TAG, "sendIntent url: " + url);
        // Clearing component and selector leaves resolution to the VIEW action, BROWSABLE category
        // and data; any exception from parsing or starting is caught and dropped.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Query values are appended in a fixed order; operator and channel use the application
     * context, the device id uses the given one.
     */
    private String buildNavigationUrl(Context context) {
        StringBuilder sb = new StringBuilder("http://nav.m.player.example/i.html");
        sb.append("?platform=1");
        sb.append("&operators=")
                .append(DeviceUtils.getOperator(PlayerApplication.getInstance()));
        sb.append("&unidd=").append(DeviceHelper.getDeviceId(context));
        sb.append("&version=").append(getAppVersion());
        sb.append("&channel_id=")
                .append(DeviceHelper.getAppChannel(PlayerApplication.getInstance()));
        return sb.toString();
    }
}
