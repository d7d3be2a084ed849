/*
 * A Fragment that hosts a WebView browser with its own URL history, JavaScript bridges,
 * page-parsing hooks and an APK download path. Loads enter through loadUrlOrSearch, search, reload
 * and the back and forward requests. Each of these sets a load mode, and onPageFinished calls
 * recordHistory, which updates the history list under that mode and then applies any deferred
 * nextLoadMode. The pageStarted flag, set in onPageStarted and cleared in onPageFinished, decides
 * whether a request acts at once or waits for the current page to finish. After a page finishes,
 * injected scripts pass a play URL or the page HTML to the qvodPlugin bridge, and parse results
 * reach parseCompleteListener. onCreateView must run first, because it creates the WebView, the
 * history list and the download service binding that later calls rely on.
 */
package com.solletia.player.activity.website;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.config.AppConfig;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.html.HtmlParserUtil;
import com.solletia.player.core.html.PlayerCallback;
import com.solletia.player.core.html.QvodHtmlParserManager;
import com.solletia.player.core.html.QvodJavaScript;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.transfer.util.download.DownloadBinder;
import com.solletia.player.core.transfer.util.download.DownloadTask;
import com.solletia.player.core.website.LiveJavaScript;
import com.solletia.player.core.website.TuliJavaScript;
import com.solletia.player.core.website.YunfanJavaScript;
import com.solletia.player.core.website.YunfanCallback;
import com.solletia.player.core.website.SelectionListener;
import com.solletia.player.core.website.WebPageListener;
import com.solletia.player.core.website.WebNavigator;
import com.solletia.player.core.website.helper.WebViewActionHandler;
import com.solletia.player.core.website.helper.WebViewHelper;
import com.solletia.player.core.website.browserdownload.BrowserDownloadCallback;
import com.solletia.player.core.website.browserdownload.BrowserDownloadService;
import com.solletia.player.core.website.browserdownload.BrowserViewBuilder;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.SmsIntentUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ThreadUtils;
import com.solletia.player.utils.http.download.HttpDownloadTaskListener;
import com.solletia.player.utils.http.download.HttpDownloadTask;
import com.solletia.player.widget.TitleBarWebView;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.platform.live.LiveRoomLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * web浏览器.
 */
public class BrowserFragment extends Fragment implements View.OnTouchListener,
        YunfanCallback, SelectionListener, WebPageListener {

    /* 搜索地址前缀. */
    private static final String searchPrefix = UrlConstants.SEARCH_URL_PREFIX;

    /** 加载方式 */
    private int loadMode = LOAD_REPLACE_HISTORY;

    /** 下一个加载方式 */
    private int nextLoadMode = LOAD_NORMAL;

    /**
     * Load modes read by recordHistory. ADD inserts the finished URL after the current entry.
     * REPLACE overwrites the last entry, but only when the index sits on it. NORMAL, BACK and
     * FORWARD leave the list alone, because goBackPage and goForwardPage move historyIndex
     * themselves. The values only need to differ from each other.
     */
    private static final int LOAD_NORMAL = 512;
    private static final int LOAD_ADD_HISTORY = 513;
    private static final int LOAD_REPLACE_HISTORY = 514;
    private static final int LOAD_BACK = 515;
    private static final int LOAD_FORWARD = 516;

    /** 浏览历史 */
    private ArrayList<String> history;

    /** 当前浏览页面在历史中的索引 */
    private int historyIndex = -1;

    /** 加载网页后，返回true否则返回false */
    boolean isNavigating = true;

    /** 加载锁(true：释放锁，false：上锁) */
    boolean canLoad = true;

    /** web view. */
    WebView webView;

    /**
     * Captured in onCreateView. The asset loader, dialogs, toasts and UI-thread posts all read it,
     * so they depend on the view having been created.
     */
    Activity activity;

    /** 浏览器回调. */
    BrowserCallback browserListener;

    /** Html 解析 */
    QvodHtmlParserManager htmlParserManager;

    /** 搜索页. */
    private SearchFragment searchFragment;

    /** 图巢JS. */
    private TuliJavaScript tuliJavaScript;

    /** 云帆JS. */
    private YunfanJavaScript yunfanJavaScript;

    /** 直播JS. */
    private LiveJavaScript liveJavaScript;

    /** 标记页面是否开始加载,如果开始则不能立即加载下一个网页. */
    boolean pageStarted = false;

    /** 解析完成回调 */
    PlayerCallback parseCompleteListener;

    /** 解析是否开启 */
    boolean autoParseEnabled = true;

    /**
     * Created on demand by initWebView or setOnParseCompleteListener, whichever runs first. A
     * listener set before the view exists therefore lands on the same instance that is later
     * registered as qvodPlugin.
     */
    private QvodJavaScript qvodJavaScript = null;

    /** 默认的urlScript */
    String defaultUrlScript = "function geturl(){}";

    /** 解析脚本 */
    String urlParseScript =
            "var bdhdUrl = geturl();"
            + " if(bdhdUrl != '' && typeof bdhdUrl !='undefined' "
            + "&& checkUrl(bdhdUrl)){"
            + "window.qvodPlugin.getUrl(bdhdUrl, document.URL);}"
            + "else {window.qvodPlugin.getUrl('<head>'"
            + "+document.documentElement.innerHTML+'</head>',"
            + " document.URL);}";

    /**
     * Created lazily in onUrlChanged on the main looper. onDestroy clears its pending callbacks,
     * including the delayed play report.
     */
    private Handler handler;

    /**
     * 创建视图.
     *
     * @param inflater inflater
     * @return 视图
     */
    private View createContentView(LayoutInflater inflater) {
        View view;
        // From KitKat on, the WebView comes from a layout that also holds the search_panel
        // container. Before that, a TitleBarWebView is the whole root view, and showSearchPanel
        // relies on this when it casts webView.
        if (isKitKatOrLater()) {
            view = inflater.inflate(R.layout.fragment_webview, null);
            webView = (WebView) view.findViewById(R.id.webview);
        } else {
            webView = TitleBarWebView.create(activity);
            view = webView;
        }
        return view;
    }

    /**
     * 设置加载模式.
     *
     * @param loadMode 加载模式
     */
    private void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    /**
     * 设置下一个加载模式.
     *
     * @param nextLoadMode 下一个加载模式
     */
    private void setNextLoadMode(int nextLoadMode) {
        this.nextLoadMode = nextLoadMode;
    }

    /**
     * url是否为APK.
     *
     * @param url 链接地址
     * @return true APK否则false
     */
    final boolean isApkUrl(String url) {
        boolean isApk = false;
        if (url != null) {
            // The query string is cut first so that only the path decides. For example, a URL
            // ending in /a.apk?x=1 is cut at the '?', ends with .apk and gives true.
            int index = url.indexOf("?");
            if (index > -1) {
                url = url.substring(0, index);
            }
            isApk = url.endsWith(".apk");
        }
        return isApk;
    }

    /**
     * 根据url生成文件名.
     *
     * @param url 链接地址
     * @return 文件名
     */
    final String getFileName(String url) {
        String fileName = null;
        if (url != null) {
            // start is the index after the last '/', or 0 when there is none. end is the first
            // '?', or the string length. For .../dir/app.apk?v=2 this yields app.apk.
            int start = url.lastIndexOf("/") + 1;
            int end = url.indexOf("?");
            if (end < 0) {
                end = url.length();
            }
            // When a '/' appears inside the query, end falls before start and null is returned.
            // For example, in .../f.apk?r=a/b, start lands after "a/" while end is the '?'. A URL
            // ending in '/' passes this check with an empty name, which the download listener
            // rejects.
            if (end >= start) {
                fileName = url.substring(start, end);
                String decoded = Uri.decode(fileName);
                // The name is tested after percent-decoding. An encoded separator, or a bare . or
                // .., gives null, so the save path built from the name cannot step into another
                // directory.
                if (decoded.contains("/") || decoded.contains("\\")
                        || decoded.equals("..") || decoded.equals(".")) {
                    fileName = null;
                }
            }
        }
        return fileName;
    }

    /**
     * 生成UA标识.
     *
     * @param defaultUA 默认的UA标识
     * @return UA标识
     */
    private String buildUserAgent(String defaultUA) {
        StringBuilder ua = new StringBuilder();
        if (defaultUA != null) {
            ua.append(defaultUA);
        }
        // The device browser tag is appended to the WebView's default agent string. When that
        // default is null, only the appended parts remain.
        ua.append(" QvodPlayerBrowser:")
                .append(DeviceUtils.getBrowserTag(activity));

        // An extra token is added only when DeviceUtils reports carrier type 1.
        if (DeviceUtils.getCarrierType(getActivity()) == 1) {
            ua.append(" Mobile-Ser:10086");
        }
        return ua.toString();
    }

    /**
     * 更新搜索条.
     *
     * @param url 地址.
     */
    final void updateSearchUrl(String url) {
        // Refreshes the keyword box only while the search fragment is showing, passing the URL
        // through StringUtils.toDisplayUrl.
        if (searchFragment != null && searchFragment.isVisible()) {
            searchFragment.setKeyword(StringUtils.toDisplayUrl(url), false);
        }
    }

    /**
     * 记录历史.
     *
     * @param url 地址
     */
    final void recordHistory(String url) {

        // 加载完毕后调用
        if (url != null) {
            // Called from onPageFinished. Example: with history [A,B,C], historyIndex 1 and mode
            // ADD, finishing D inserts at 2 to give [A,B,D,C], then trimForwardHistory drops C,
            // leaving [A,B,D] at index 2. Finishing B again skips the insert and only trims,
            // leaving [A,B]. An empty history (index -1) takes the else branch, and D becomes
            // entry 0.
            switch (loadMode) {
                case LOAD_ADD_HISTORY:
                    if (historyIndex >= 0) {
                        if (!url.equals(history.get(historyIndex))) {
                            // 添加新的历史
                            history.add(++historyIndex, url);
                        }
                        // 清除前向历史
                        trimForwardHistory();
                    } else {
                        // 添加新的历史
                        history.add(++historyIndex, url);
                    }
                    break;
                // Redirects and follow-up finishes of one navigation arrive in this mode, because
                // the switch below resets loadMode to REPLACE after each finish. Only the last
                // entry is overwritten, and only when historyIndex points at it, so a finish while
                // standing back in history changes nothing.
                case LOAD_REPLACE_HISTORY:
                    int historySize = history.size();
                    if (historySize > 0 && historyIndex == historySize - 1) {
                        // 替换最后一个历史记录
                        history.set(historySize - 1, url);
                    }
                    break;
                case LOAD_NORMAL:
                case LOAD_BACK:
                case LOAD_FORWARD:
                default:
                    break;
            }
        }
        // 根据nextLoadMode做出下一轮网页加载
        switch (nextLoadMode) {
            case LOAD_ADD_HISTORY:
                setLoadMode(LOAD_ADD_HISTORY);
                break;
            case LOAD_BACK:
                goBackPage();
                break;
            case LOAD_FORWARD:
                goForwardPage();
                break;
            case LOAD_REPLACE_HISTORY:
            case LOAD_NORMAL:
            default:
                setLoadMode(LOAD_REPLACE_HISTORY);
                break;
        }
        setNextLoadMode(LOAD_NORMAL);
    }

    @SuppressWarnings("deprecation")
    private boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 初始化WebView.
     */
    @SuppressLint("NewApi")
    private void initWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // With this fragment as touch listener, onTouch can move focus to the WebView when it is
        // touched.
        webView.setOnTouchListener(this);

        // 浏览历史
        history = new ArrayList<>();
        webView.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);

        // 下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                Logger.debug(TAG, "onDownloadStart url: " + url
                        + " userAgent: " + userAgent + " contentDisposition: "
                        + contentDisposition + " mimetype: " + mimetype
                        + " contentLength: " + contentLength);
                // APK URLs are queued only when they yield a non-empty file name and the download
                // service is bound. Other downloads the WebView offers are not handled here. The
                // task saves to the download directory plus that name, with state 0 and
                // BrowserViewBuilder as the class argument.
                String apkFileName = getFileName(url);
                if ((downloadBinder != null) && isApkUrl(url)
                        && apkFileName != null && !apkFileName.isEmpty()) {
                    // 这里添加下载任务
                    DownloadTask task = new DownloadTask();
                    task.url = url;
                    task.savePath = AppConfig.getDownloadDir() + apkFileName;
                    task.state = 0;
                    downloadBinder.addTask(task, BrowserViewBuilder.class);
                }
            }
        });

        Logger.debug(TAG, "initWebView");

        // 4.2以下的系统不认@JavascriptInterface, 网页可经反射调用任意Java方法, 以下本地js只在4.2及以上加入
        // 本地js加入，以便js获取解析参数
        if (null == qvodJavaScript) {
            qvodJavaScript = new QvodJavaScript();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(qvodJavaScript, "qvodPlugin");
        }

        // tuli JS
        tuliJavaScript = new TuliJavaScript(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(tuliJavaScript, "tuliPlugin");
        }

        // yunfan JS
        yunfanJavaScript = new YunfanJavaScript(this);
        // The Yunfan bridge gets a WebNavigator over this same WebView. The tuli, yunfan and live
        // bridges all take this fragment as their callback target.
        yunfanJavaScript.setBrowserHeloper(new WebNavigator(getActivity(),
                webView));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(yunfanJavaScript, "yunfanPlugin");
        }

        //live JS
        liveJavaScript = new LiveJavaScript(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(liveJavaScript, "livePlugin");
        }

        // page设置
        WebSettings settings = webView.getSettings();
        // 使手机屏幕能获取焦点
        webView.requestFocusFromTouch();

        // 网页宽度自适应屏幕大小
        settings.setUseWideViewPort(true);

        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 支持javascript
        settings.setJavaScriptEnabled(true);

        // 关闭插件
        if (android.os.Build.VERSION.SDK_INT > 7) {
            // SDK_INT above 7 covers API 8 and later, where setPluginState is available.
            settings.setPluginState(WebSettings.PluginState.OFF);
        }

        // 不使用ApplicationCache
        settings.setAppCacheEnabled(false);

        // 禁止JS自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLightTouchEnabled(false);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        //开启密码保存功能
        settings.setNeedInitialFocus(false);

        // 不支持多窗口
        settings.setSupportMultipleWindows(false);

        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 支持localStorage
        settings.setDomStorageEnabled(true);
        webView.setFocusable(true);

        //设置useragent
        settings.setUserAgentString(buildUserAgent(settings.getUserAgentString()));
        Logger.debug(TAG, "UserAgent: " + settings.getUserAgentString());

        // Both clients are fields built when the fragment is constructed, so they already exist
        // here. onDestroy detaches them again.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        // 设置cookie功能开启  WebKit
        CookieManager.getInstance().setAcceptCookie(true);
        // Reads decode.js from assets through ThreadUtils. Until decodeScript is set,
        // onPageFinished injects the stub geturl instead.
        ThreadUtils.execute(decodeScriptLoader);
        // Must follow WebView creation, because WebViewHelper wraps the WebView.
        initWebHelper();
    }

    /**
     * sendIntent发送Intent.
     *
     * @param url 地址
     */
    final void launchUrlIntent(String url) {
        Logger.debug(TAG, "sendIntent url: " + url);
        // An ext:sms link is URL-decoded, its ext:sms/ prefix is removed and '|' is treated like
        // ';'. strs[1] is passed as the second argument and strs[0] as the third argument of
        // sendSms. Input that does not split into exactly two parts sends nothing.
        if (url != null && url.startsWith("ext:sms")) {
            String sms = URLDecoder.decode(url);
            Logger.debug(TAG, "sendIntent url: " + sms);
            sms = sms.replace("ext:sms/", "");
            sms = sms.replace("|", ";");
            String[] strs = sms.split(";");
            if (strs.length == 2) {
                SmsIntentUtils.sendSms(activity, strs[1], strs[0]);
            }
        } else {
            // Other schemes go to whatever activity handles the URI as its data. Exceptions from
            // parsing or starting the activity are caught and ignored.
            Intent intent = new Intent();
            try {
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /** WebView事件处理. */
    WebViewActionHandler webViewActionHandler;

    private void initWebHelper() {

        // Built once the WebView exists. shouldOverrideUrlLoading and both page callbacks forward
        // to it only when it is non-null.
        webViewActionHandler = new WebViewActionHandler();
        WebViewHelper loaderHelper = new WebViewHelper(getActivity(), webView);
        webViewActionHandler.setHelper(loaderHelper);
    }

    /**
     * 显示图片保存对话框.
     *
     * @param imageUrl 图片地址
     */
    final void showSaveImageDialog(final String imageUrl) {
        // Returns early while an earlier dialog is still showing, so repeated selections do not
        // stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        String msg = getString(R.string.msg_save_tuli_image,
                AppConfig.getImageDir());
        dialog = DialogHelper.createDialog(activity, msg,
                getString(R.string.cancel), 0,
                getString(R.string.confirm), 1);
        // createDialog receives 0 for cancel and 1 for confirm. Only 1 starts the image download,
        // and the dialog is dismissed in both cases.
        DialogHelper.setClickListener(new DialogClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 1:
                        downloadImage(imageUrl);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 浏览界面下载时Binder.
     */
    private DownloadBinder downloadBinder;

    private void bindDownloadService() {
        Logger.debug(TAG, "bindDownloadService");
        // 启动并绑定下载服务
        Intent intent = new Intent(getActivity().getApplicationContext(),
                BrowserDownloadService.class);
        // The service is started before binding because bindService is called with flags 0, which
        // does not create the service. The connection succeeds only against the service that
        // startService brought up.
        getActivity().startService(intent);
        getActivity().bindService(intent, downloadConnection, 0);

    }

    /**
     * 监听下载Service connection.
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Logger.debug(TAG, "onServiceConnected");
            downloadBinder = (DownloadBinder) service;
            // Caps tasks at 20, turns notifications off and routes task events to
            // BrowserDownloadCallback. Until this runs, downloadBinder is null and the download
            // listener ignores APKs.
            downloadBinder.setMaxTaskCount(20);
            downloadBinder.setNotificationEnabled(false);

            // 设置浏览器的监听回调
            downloadBinder.setTaskListenerClass(BrowserDownloadCallback.class);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "onServiceDisconnected");
            // With the binder cleared, the download listener skips new APKs until the service
            // reconnects.
            downloadBinder = null;
        }
    };


    /** BDHD解析脚本. */
    String decodeScript;

    /** 保存图片对话框. */
    private Dialog dialog;

    /** 加载解析js脚本. */
    Runnable decodeScriptLoader = new Runnable() {
        @Override
        public void run() {
            // Needs activity, which is set in onCreateView. If the asset cannot be opened,
            // decodeScript stays null and onPageFinished injects the stub.
            if (activity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = activity.getAssets()
                            .open("decode.js");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (inputStream != null) {
                    decodeScript = FileUtils.readString(inputStream);
                }
            }
        }
    };

    /** 下载图片. */
    final void downloadImage(final String imageUrl) {
        Logger.debug(TAG, "callDownloadImage imgPath: " + imageUrl);
        // The name from MediaUrlUtil is appended to the image directory. A toast on success or
        // error is the only feedback; the other download events do nothing.
        final String fileName = MediaUrlUtil.extractFileName(imageUrl);
        Logger.debug(TAG, "callDownloadImage fileName: " + fileName);
        HttpDownloadTaskListener listener;
        if (imageUrl != null) {
            HttpDownloadTask downloadTask = new HttpDownloadTask(
                    activity, imageUrl, AppConfig.getImageDir()
                    + fileName);
            downloadTask.start();
            listener = new HttpDownloadTaskListener() {
                @Override
                public void onDownloadSuccess() {
                    Logger.debug(TAG, "onDownloadSuccess : " + fileName);
                    Toast.makeText(activity,
                            R.string.save_tuli_image_success,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadError(int errorCode) {
                    Logger.debug(TAG, "onDownloadError: " + fileName
                            + " errorCode:" + errorCode);
                    Toast.makeText(activity,
                            R.string.save_tuli_image_fail,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadStop() {
                }

                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloadPrepare() {
                }

                @Override
                public void onDownloadProgress(int progress) {
                }
            };

            downloadTask.setListener(listener);
        }
    }

    /**
     * 加载被锁定时调用.
     */
    final void ignoreLoad() {
    }

    private void goBackPage() {
        // Moves historyIndex down before loading, so with [A,B,C] at index 2 it loads B and leaves
        // index 1. The BACK mode keeps recordHistory from inserting B again. The listener's
        // buttons are refreshed from the new index.
        if (canGoBack()) {
            // 清空HtmlParser状态
            if (htmlParserManager != null) {
                htmlParserManager.reset();
            }
            setLoadMode(LOAD_BACK);
            webView.loadUrl(history.get(--historyIndex));
            if (browserListener != null) {
                browserListener.setBackEnabled(canGoBack());
                browserListener.setForwardEnabled(canGoForward());
            }
        }
    }

    private void goForwardPage() {
        // Mirror of goBackPage. With [A,B,C] at index 1 it loads C and leaves index 2, which
        // disables forward.
        if (canGoForward()) {
            // 清空HtmlParser状态
            if (htmlParserManager != null) {
                htmlParserManager.reset();
            }
            setLoadMode(LOAD_FORWARD);
            webView.loadUrl(history.get(++historyIndex));
            if (browserListener != null) {
                browserListener.setBackEnabled(canGoBack());
                browserListener.setForwardEnabled(canGoForward());
            }
        }
    }

    /**
     * Removes entries from the end until the list ends at historyIndex. With [A,B,D,C] at index 2,
     * one pass removes C. Nothing happens when the index already points at the last entry.
     */
    private void trimForwardHistory() {
        if (history != null && history.size() > 0) {
            if (historyIndex < history.size() - 1) {
                for (int i = history.size() - 1; i < history.size()
                        && i > historyIndex; i--) {
                    history.remove(history.size() - 1);
                }
            }
        }
    }

    /**
     * 显示搜索.
     */
    public void showSearchPanel() {

        // On KitKat and later, a new SearchFragment is added into the search_panel container on
        // each call. On older versions, the search layout becomes the TitleBarWebView's title bar,
        // and the fragment is looked up by its id.
        if (isKitKatOrLater()) {
            searchFragment = new SearchFragment();
            getView().findViewById(R.id.search_panel).setVisibility(
                    View.VISIBLE);
            getFragmentManager().beginTransaction()
                    .add(R.id.search_panel, searchFragment).commit();
        } else {
            View viewSearch = View.inflate(activity,
                    R.layout.search_fragment_layout, null);

            ((TitleBarWebView) webView).setTitleBar(viewSearch);
            searchFragment = ((SearchFragment) getFragmentManager()
                    .findFragmentById(R.id.fragment_search));
        }
    }

    /**
     * 进入直播间.
     *
     * @param srcId 直播源ID
     * @param roomId 房间ID
     */
    @Override
    public void gotoRoom(int srcId, int roomId) {
        Logger.debug(TAG, "callGotoRoom srcId: " + srcId + " roomId: "
                + roomId);
        // Launches the live room with the ids as received and the flag set to true.
        LiveRoomLauncher.launch(activity, srcId, roomId,
                true);
    }

    private static final String TAG = "BrowserFragment";

    /**
     * 设置浏览器的回调.
     *
     * @param browserListener 浏览器回调
     */
    public void setBrowserListener(BrowserCallback browserListener) {
        this.browserListener = browserListener;
    }

    /**
     * 设置回调.
     *
     * @param listener 侦听器
     */
    public void setOnParseCompleteListener(PlayerCallback listener) {
        Logger.debug(TAG, "setOnParseCompleteListener");
        // Parser and bridge are created on demand, so a listener set before onCreateView is still
        // kept. The same listener is registered on both, and onDestroy clears both.
        if (null == this.htmlParserManager) {
            this.htmlParserManager = new QvodHtmlParserManager();
        }
        if (null == qvodJavaScript) {
            qvodJavaScript = new QvodJavaScript();
        }
        this.parseCompleteListener = listener;
        htmlParserManager.setListener(listener);
        qvodJavaScript.setOnParseCompleteListener(listener);
    }

    /**
     * 网页加载.
     *
     * @param url 地址
     */
    public void loadUrl(String url) {
        Logger.debug(TAG, "webLoadUrl:" + url);
        loadUrlOrSearch(url, false);
    }

    /**
     * 播放链接回调.
     *
     * @param downUrl    播放地址
     * @param referUrl   来源页面地址
     */
    @Override
    public void onPageLoaded(String downUrl, final String referUrl) {
        Logger.debug(TAG, "yunfan callToPlay playData: " + downUrl
                + " refUrl:" + referUrl);
        // Reports downUrl as one playable URL with referUrl as its source and type 4. Without a
        // parse listener the call does nothing.
        if (parseCompleteListener != null) {
            parseCompleteListener.onSingleUrl(referUrl,
                    downUrl, 4);
        }
    }

    /**
     * 加载或搜索.
     *
     * @param url      地址
     * @param isSearch 是否为搜索
     */
    public void loadUrlOrSearch(String url, final boolean isSearch) {
        Logger.debug(TAG, "mIsCanLoad:" + canLoad + " url: " + url
                + " isSearch: " + isSearch);
        // A null WebView (before onCreateView) or an empty URL is only logged.
        if (webView == null) {
            Logger.debug(TAG, "webLoadUrl webview null");

        } else if (url == null || url.equals("")) {
            Logger.debug(TAG, "webLoadUrl url null");

        } else {
            if (!canLoad) {
                ignoreLoad();

            } else {
                String webUrl = url;
                StringBuffer webUrlSb = new StringBuffer(webUrl);

                if (!webUrl.contains("://")) {
                    webUrlSb.insert(0, "http://");
                }

                webUrl = webUrlSb.toString();
                // isNavigating is cleared before the current load is stopped. onPageStarted sets
                // it back for pages that are not blocked, and the parse scripts in onPageFinished
                // run only while it is true.
                isNavigating = false;
                webView.stopLoading();
                // 直接解析出播放地址
                String playUrl = HtmlParserUtil.resolveUrl(webUrl);
                if (playUrl != null && !isSearch) {
                    Logger.debug(TAG, "webLoadUrl mParseCompleteListener");
                    if (parseCompleteListener != null) {
                        parseCompleteListener
                                .onSingleUrl(url, playUrl, 0);
                    }

                } else {

                    if (browserListener != null) {
                        browserListener.setForwardEnabled(canGoForward());
                    }

                    // 如果页面开始加载则将加载下一个网址作为下一轮加载
                    if (pageStarted) {
                        setNextLoadMode(LOAD_ADD_HISTORY);
                    } else {
                        setLoadMode(LOAD_ADD_HISTORY);
                    }

                    // 执行加载
                    if (webUrl.equals(webView.getUrl())) {
                        Logger.debug(TAG, "webLoadUrl reload");
                        // 清空HtmlParser状态
                        if (htmlParserManager != null) {
                            htmlParserManager.reset();
                        }
                        webView.reload();
                    } else {
                        Logger.debug(TAG, "webLoadUrl load");
                        webView.loadUrl(webUrl);
                    }

                    updateSearchUrl(webUrl);
                }
            }
        }
    }

    /**
     * 设置是否开启解析.
     *
     * @param parseEnabled 是否解析
     */
    public void setAutoParseEnabled(boolean parseEnabled) {
        this.autoParseEnabled = parseEnabled;
    }

    /**
     * 获取当前路径.
     *
     * @return 当前路径
     */
    public String getCurrentUrl() {
        // WebView.getUrl may return null before any page has loaded.
        return webView.getUrl();
    }

    /**
     * 搜索.
     *
     * @param keyword 关键字
     */
    public void search(String keyword) {
        if (keyword != null && !keyword.equals("")) {
            String encodeStr = "";
            try {
                // Keywords are percent-encoded as GB2312 and appended to the fixed search prefix.
                // A null or empty keyword does nothing.
                encodeStr = URLEncoder.encode(keyword, "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String toLoadUrl = searchPrefix + encodeStr;
            Logger.info(TAG, "search url: " + toLoadUrl);
            loadUrlOrSearch(toLoadUrl, true);
        }
    }

    /**
     * 播放链接回调(先加载来源页面，延时后再播放).
     *
     * @param downUrl    播放地址
     * @param referUrl   来源页面地址
     */
    @Override
    public void onUrlChanged(final String downUrl, final String referUrl) {
        Logger.debug(TAG, "yunfan callToPlayDelay playData: " + downUrl
                + " refUrl:" + referUrl);
        // The source page load is posted first, and the play report follows 3000 ms later on the
        // same main-looper handler. loadUrl for referUrl therefore runs before onPageLoaded hands
        // downUrl to the listener.
        if (null == handler) {
            handler = new Handler(getActivity().getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(referUrl);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "yunfan callToPlayDelay runnable ");
                onPageLoaded(downUrl, referUrl);
            }
        }, 3000);

    }

    /**
     * 获取标题.
     *
     * @return 标题
     */
    public String getPageTitle() {
        return webView.getTitle();
    }

    /**
     * 选取.
     *
     * @param url 地址.
     */
    @Override
    public void onSelected(final String url) {
        // Posts to the UI thread because the dialog has to be built there and the caller may be on
        // another thread.
        if (url != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveImageDialog(url);
                }
            });
        }
    }

    /**
     * 重新加载.
     */
    public void reload() {
        // Sets ADD directly. When the reloaded URL matches the current entry, recordHistory skips
        // the insert and only trims forward history.
        if (!canLoad) {
            ignoreLoad();

        } else {
            setLoadMode(LOAD_ADD_HISTORY);
            // 清空HtmlParser状态
            if (htmlParserManager != null) {
                htmlParserManager.reset();
            }
            webView.reload();
        }
    }

    /**
     * 打开图片扫描界面.
     *
     * @param url 图片地址
     */
    @Override
    public void onRemoved(String url) {
        // Null and the literal text "undefined" are ignored. Otherwise the scanner activity is
        // started by explicit package and class name, with the image URL in the imgpath extra.
        if (url != null && !url.equals("undefined")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.solletia.player",
                    "com.solletia.player.scanmovie.ui."
                            + "QvodOtherScanActivity"));
            intent.putExtra("imgpath", url);
            startActivity(intent);
        }
    }

    /**
     * 返回.
     */
    public void goBackRequest() {

        // While a page is still loading, the back step waits for that page's finish, where
        // recordHistory calls goBackPage. Otherwise it happens at once.
        if (!canLoad) {
            ignoreLoad();

        } else {
            isNavigating = false;
            // 暂停当前页面的加载
            webView.stopLoading();

            // 如果页面开始加载则将返回作为下一轮加载
            if (pageStarted) {
                setNextLoadMode(LOAD_BACK);
            } else {
                goBackPage();
            }
        }
    }

    /**
     * 在主线程中加载地址.
     * 
     * @param url 页面地址
     */
    @Override
    public void onError(final String url) {
        Logger.debug(TAG, "yunfan callToLoad url: " + url);
        if (url != null) {
            // Runs the load on the UI thread. It bypasses loadUrlOrSearch, so no load mode is set,
            // and the next finish records under whatever mode is current.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 前进.
     */
    public void goForwardRequest() {

        if (!canLoad) {
            ignoreLoad();

        } else {
            isNavigating = false;
            // 暂停当前页面的加载
            webView.stopLoading();

            // 如果页面开始加载则将前进作为下一轮加载
            if (pageStarted) {
                setNextLoadMode(LOAD_FORWARD);
            } else {
                // Forward counterpart of goBackRequest, deferred through LOAD_FORWARD in the same
                // way.
                goForwardPage();
            }
        }
    }

    /**
     * 是否可以返回.
     *
     * @return true可以返回，否则false
     */
    public boolean canGoBack() {
        // True only when an entry exists before historyIndex. With a single entry at index 0 it is
        // false.
        boolean back = false;
        if (history != null && history.size() > 0) {
            if (historyIndex > 0) {
                back = true;
            }
        }
        return back;
    }

    /**
     * 是否可以前进.
     *
     * @return true可以前进，否则false
     */
    public boolean canGoForward() {
        // True when historyIndex is below the last entry, as after goBackPage. A new ADD finish
        // trims the list and makes it false again.
        boolean forward = false;
        if (history != null && history.size() > 0) {
            if (historyIndex < history.size() - 1) {
                forward = true;
            }
        }
        return forward;
    }

    /**
     * 事件完毕回调
     */
    @Override
    public void onFinished() {
        Logger.debug(TAG, "yunfan onWebConsumeEvent");
    }

    /**
     * 创建浏览器.
     *
     * @param inflater 视图充气机
     * @param container 视图群组
     * @param savedInstanceState 保存Bundle
     * @return 浏览器页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. activity must be set before createContentView, because the
        // pre-KitKat path builds the WebView from it. initWebView needs the WebView, and the
        // service is bound last.
        activity = getActivity();
        View view = createContentView(inflater);
        initWebView();

        // 绑定下载服务
        bindDownloadService();
        return view;
    }

    /**
     * onDestroy方法.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // 关闭handler
        if (handler != null) {
            // Pending runnables are removed first, so the delayed play report from onUrlChanged
            // cannot fire after teardown.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // 释放webview
        webView.stopLoading();
        // The clients and the download listener are detached before destroy, so no further page
        // callbacks reach this fragment.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setDownloadListener(null);
        webView.removeAllViews();
        webView.destroy();

        if (htmlParserManager != null) {
            // 释放HtmlParserManager
            htmlParserManager.setListener((PlayerCallback) null);
            qvodJavaScript.setOnParseCompleteListener(null);
            htmlParserManager.destroy();
            htmlParserManager = null;
        }
        parseCompleteListener = null;
        browserListener = null;

        // Pairs with the bind in onCreateView. Since the service was also started with
        // startService, unbinding does not stop it.
        getActivity().unbindService(downloadConnection);
    }

    /**
     * onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("webviewTime browser", "onPause ");
    }

    /**
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("webviewTime browser", "onResume ");
    }

    /**
     * onTouch事件.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only moves focus. Returning false leaves the event for the WebView to handle.
        if (!webView.hasFocus()) {
            webView.requestFocus();
        }
        return false;
    }

    /**
     * 加载进度回调.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (browserListener != null) {
                // Forwards the WebChromeClient progress value unchanged.
                browserListener.setLoadingProgress(newProgress);
            }
        }
    };

    /** 界面WebViewClient. */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished: " + url
                    + " mHtmlParserManager: " + htmlParserManager);
            // pageStarted is cleared before recordHistory. A deferred back or forward started from
            // there therefore loads directly, and its own onPageStarted sets the flag again.
            pageStarted = false;
            recordHistory(url);
            // 等待主页加载时触发解析
            if (isNavigating && autoParseEnabled && view.getUrl() != null
                    && url != null
                    && view.getUrl().equals(url)
                    && htmlParserManager != null
                    && !htmlParserManager.isParsed(url)) {
                // 执行解析脚本
                if (decodeScript != null) {
                    // Scripts are injected only for the top-level URL the WebView reports, while
                    // navigation is live, auto-parse is on and the parser has not handled the URL.
                    // The decode script, or the stub, comes first because it defines geturl.
                    view.loadUrl("javascript:" + decodeScript);
                } else {
                    view.loadUrl("javascript:" + defaultUrlScript);
                }
                // With the stub, geturl returns undefined and the typeof test fails. The else
                // branch then sends the whole page HTML, wrapped in head tags, to
                // qvodPlugin.getUrl together with document.URL.
                view.loadUrl("javascript:" + urlParseScript);
            }

            if (browserListener != null) {
                // Refreshed after recordHistory, so the buttons reflect the updated index.
                browserListener.setBackEnabled(canGoBack());
                browserListener.setForwardEnabled(canGoForward());
                browserListener.onPageFinishedHandler(url);
            }
            updateSearchUrl(url);
            if (webViewActionHandler != null) {
                webViewActionHandler.onPageFinished(view, url);
            }
        }

        /**
         * 页面开始加载.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "onPageStarted: " + url
                    + " mHtmlParserManager: " + htmlParserManager);
            // 记录解析开始时间
            QvodJavaScript.parseStartTime = System
                    .currentTimeMillis();
            // 记录待解析的主页链接
            if (isNavigating && autoParseEnabled
                    && view.getUrl() != null && url != null
                    && view.getUrl().equals(url)
                    && htmlParserManager != null
                    && !htmlParserManager.isParsed(url)) {

                // Queues the top-level URL for parsing under the same conditions that
                // onPageFinished tests before injecting scripts.
                htmlParserManager.addUrl(url);
            }
            pageStarted = true;
            // URLs containing either of two hard-coded host strings are sent back with
            // webView.goBack, which uses the WebView's own back stack rather than the history
            // list. For these, isNavigating is not set and the listener is not told. Other URLs
            // mark navigation live.
            String temp = url.toLowerCase();
            if (temp.contains("ckdvd.com")
                    || temp.contains("liking.biz")) {
                webView.goBack();
            } else {
                isNavigating = true;
                if (browserListener != null) {
                    browserListener.onPageStartedHandler(url);
                }
            }
            updateSearchUrl(url);
            if (webViewActionHandler != null) {
                webViewActionHandler.onPageStarted(view, url, favicon);
            }
        }

        /**
         * 页面错误处理.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {

            Logger.info(TAG, "url: " + failingUrl
                    + " errorCode: " + errorCode + " description: "
                    + description);

            if (browserListener != null) {
                // Page errors are only logged and forwarded; history and load modes are untouched.
                browserListener.onPageError(failingUrl, errorCode,
                        description);
            }

        }

        /**
         * 重新加载处理.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL. ret starts as true, so
            // openqvod links, direct plays and non-HTTP links handed to launchUrlIntent are all
            // consumed here.
            boolean ret = true;

            Logger.debug(TAG, "shouldOverrideUrlLoading: " + url);
            // openqvod协议不由WebView加载
            if (url.startsWith("openqvod://")) {
                ret = true;

            } else if (StringUtils.isHttpUrl(url)) {
                // 记录解析开始时间

                QvodJavaScript.parseStartTime = System
                        .currentTimeMillis();
                // 记录待解析地址
                if (null != htmlParserManager) {
                    // Each HTTP link is queued with the parser before the lock check, whether or
                    // not it is then loaded.
                    htmlParserManager.addUrl(url);
                }

                isNavigating = false;
                if (!canLoad) {
                    ignoreLoad();
                } else {

                    // 直接解析出播放地址
                    String playUrl = HtmlParserUtil.resolveUrl(url);

                    // SearchPlayFile.aspx 地址不直接播放
                    if (playUrl != null && !url.contains("SearchPlayFile.aspx?")) {
                        Logger.debug(TAG,
                                "shouldOverrideUrlLoading 直接播放");
                        // 停止当前页面加载
                        view.stopLoading();

                        if (parseCompleteListener != null) {
                            parseCompleteListener.onSingleUrl(url, playUrl, 0);
                        }

                    } else {
                        if (browserListener != null) {
                            // Back is disabled while the link loads. onPageFinished enables it
                            // again from the updated history.
                            browserListener.setBackEnabled(false);
                        }

                        // 如果页面开始加载则将加载下一个网址作为下一轮加载
                        if (pageStarted) {
                            setNextLoadMode(LOAD_ADD_HISTORY);
                        } else {
                            setLoadMode(LOAD_ADD_HISTORY);
                        }

                        updateSearchUrl(url);

                        if (webViewActionHandler != null) {
                            // The handler decides whether the WebView loads the link. It is
                            // non-null after initWebHelper, and the false fallback lets the
                            // WebView load it.
                            ret = webViewActionHandler.shouldOverrideUrlLoading(view, url);

                        } else {
                            ret = false;
                        }
                    }

                }
            } else {
                launchUrlIntent(url);
            }
            return ret;
        }

    };

}
