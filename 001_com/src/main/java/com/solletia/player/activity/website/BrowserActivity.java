/*
 * Runs an in-app web browser around a BrowserFragment, tying its toolbar buttons, progress bar,
 * bookmark popup and correction banner to the callbacks that the fragment and the bookmark
 * controllers fire. onCreate sets up the handler, the display density and the session, and then
 * resolveIntent picks the browser type, calls initViews and loads either a search or the intent's
 * URL. Only after that does initWebsiteManager create the bookmark list and ask for a reload,
 * whose result arrives in onBookmarkListLoaded. Play requests found by page parsing are wrapped in
 * a PlayRunnable and posted on mHandler, which onDestroy clears. When a bookmarked page fails, a
 * correction can be requested; onBookmarkCorrected then stores mCorrectedWebsite and shows the
 * correct layout, and finishing that URL offers a save dialog.
 */
package com.solletia.player.activity.website;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.QvodBaseActivity;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.html.PlayerCallback;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.NetworkChecker;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.PlayTaskParam;
import com.solletia.player.core.website.BookmarkController;
import com.solletia.player.core.website.BookmarkListLoadListener;
import com.solletia.player.core.website.BookmarkListener;
import com.solletia.player.core.website.BookmarkResultListener;
import com.solletia.player.core.website.BookmarkUpdateListener;
import com.solletia.player.core.website.BrowserSession;
import com.solletia.player.core.website.SiteTitleStore;
import com.solletia.player.core.website.TitleListener;
import com.solletia.player.core.website.WebTitleHelper;
import com.solletia.player.core.website.BookmarkController2;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.BookmarkPopup;
import com.solletia.player.widget.SimpleProgressBar;
import com.solletia.player.widget.ViewStateListener;
import com.solletia.player.widget.adapter.data.BookmarkModel;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.suck.SuckListener;
import com.solletia.player.widget.suck.SuckProxyRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BrowserActivity extends QvodBaseActivity implements View.OnClickListener,
		BrowserCallback, PlayerCallback, TitleListener, BookmarkListener, BookmarkResultListener, 
		BookmarkUpdateListener, BookmarkListLoadListener, SuckListener, ViewStateListener {

	private static final String TAG = "BrowserActivity";

	private static final String EXTRA_BROWSER_TYPE = "browser_type";
	private static final String EXTRA_PLAY_INTERVAL = "browser_play_interval";
	private static final String EXTRA_PLAY_TYPE = "browser_play_type";
	private static final String EXTRA_PLAY_URL = "browser_play_path";
	private static final String EXTRA_DLG_GIFT_BOX = "gift_box_anim";

	/**
	 * Seeds mBrowserType when the field is initialised; resolveIntent lets the intent's extra
	 * override it only while it is still the home type, so an override returning the download type
	 * keeps that type whatever the intent says.
	 */
	public int defaultBrowserType() {
		return BROWSER_TYPE_HOME;
	}

	/**
	 * Tells the session about the navigation before the fragment loads, the same order that the
	 * toolbar buttons and the back key follow.
	 */
	public void loadNewUrl(String url) {
		mBrowserSession.onNavigate();
		mBrowserFragment.loadUrl(url);
	}

	// 处理赞助广告的统计
	private void handlePushAd(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			Set<String> categories = intent.getCategories();
			if (null != categories && categories.contains("pushAd")) {
				int pushId = bundle.getInt("pushId", -1);
				if (-1 != pushId) {
					StatApi.sendAdOpenStat(pushId);
				}
			}
		}
	}
	
	/**
	 * Skipped when mSiteTitleStore is null, which is the case outside the home browser type
	 * because only the home branch of initViews creates it.
	 */
	private void recordPageVisit(String url, String title) {
		if (null != mSiteTitleStore) {
			mSiteTitleStore.saveAsync(url, title);
		}
	}
	
	/**
	 * Read from ConfigStore key 17 (default true) in onCreate; toggleBookmarkPopup shows the
	 * prompt at most once, clears this flag and writes false back so later launches skip it.
	 */
	private boolean mBookmarkPromptShown = false;

	private static final int BROWSER_TYPE_HOME = 0;
	private static final int BROWSER_TYPE_DOWNLOAD = 1;

	private int mBrowserType = defaultBrowserType();

	/**
	 * Local mirror of the controller's bookmarks: onBookmarkListLoaded replaces its contents,
	 * onBookmarkResult appends to it and updateBookmark edits it in place, and the popup is given
	 * this same list object through setBookmarks.
	 */
	private List<BookmarkModel> mBookmarkList;

	BookmarkController2 mWebsiteManager;

	BookmarkPopup mBookmarkPopup;

	BrowserSession mBrowserSession;
	private SiteTitleStore mSiteTitleStore;

	private BrowserFragment mBrowserFragment;

	private ImageButton mBackButton;
	private ImageButton mForwardButton;
	private ImageButton mRefreshButton;
	private ImageButton mCloseButton;

	private ImageButton mBookmarkButton;
	private SimpleProgressBar mWebProgress;
	private ImageView mGiftBoxView;

	SuckProxyRelativeLayout mHomeLayout;
	private View mFragmentWebLayout;
	private View mCorrectLayout;
	private Button mCorrectButton;
	private BookmarkController mCorrectedDialogHelper;
	private WebTitleHelper mWebTitleHelper;
	/**
	 * Set by onBookmarkCorrected when a correction yields a different URL and cleared when either
	 * correction dialog is dismissed; while it is set, a page finish or error whose URL contains
	 * its url opens the save or error dialog.
	 */
	BookmarkModel mCorrectedWebsite;
	/**
	 * URL of the bookmark a correction was requested for, so that onBookmarkCorrected can tell
	 * whether the corrected URL differs; it is reset to null after every correction callback.
	 */
	private String mBeforeCorrectUrl;

	private Handler mHandler;

	private float mDisplayDensity;

	/**
	 * Posting through mHandler instead of playing inline defers the play until the current
	 * callback has returned, and onDestroy's removeCallbacksAndMessages drops any play still
	 * queued.
	 */
	private void postPlay(String url, int playType, int playIndex, String... urls) {
		PlayRunnable playTask = new PlayRunnable(this, url, playType, playIndex, urls);
		mHandler.post(playTask);
	}

	/**
	 * The delay is in milliseconds as Handler.postDelayed takes it, so an intent interval of 2000
	 * starts playback two seconds after the request.
	 */
	private void postPlayDelayed(String url, int playType, long delay, int playIndex, String... urls) {
		PlayRunnable playTask = new PlayRunnable(this, url, playType, playIndex, urls);
		mHandler.postDelayed(playTask, delay);
	}
	
	/**
	 * Matches by realName, not by URL, copies the corrected url and iconUrl onto the first match
	 * and refreshes the popup; if no bookmark shares the name, nothing changes.
	 */
	private void updateBookmark(BookmarkModel bookmark) {
		for(BookmarkModel temp : mBookmarkList) {
			if(bookmark.realName.equals(temp.realName)) {
				temp.url = bookmark.url;
				temp.iconUrl = bookmark.iconUrl;
				Logger.debug(TAG, "updateCorrectted bookmark " + temp + " url: " 
						+ temp.url + " realName:" + temp.realName);
				mBookmarkPopup.refresh();
				break;
			}
		}
	}

	/**
	 * Returns null for null or empty input. The URL is passed through StringUtils.formatUrl first
	 * because onBookmarkNameEntered stores bookmark URLs in that same form, and then an exact
	 * string match is required; the first match wins.
	 */
	private BookmarkModel findBookmarkByUrl(String url) {
		if (null == url || url.equals("")) {
			return null;
		}
		
		url = StringUtils.formatUrl(url);
		Logger.debug(TAG, "isExist formatUrl: " + url);
		
		for (BookmarkModel bookmark : mBookmarkList) {
			
			Logger.debug(TAG, "isExist BookmarkModel: " + bookmark.url);
			
			if (url.equals(bookmark.url)) {
				return bookmark;
			}
		}

		return null;
	}

	/**
	 * Anchors the popup under the bookmark button, with x = buttonLeft − 2/3·popupWidth +
	 * buttonWidth/2 + 13dp and y = buttonBottom − 20dp. For example, with the button at x=600,
	 * width 48, a popup 300 wide and density 2, x = 600 − 200 + 24 + 26 = 450. The integer
	 * division happens before the float cast.
	 */
	final void computePopupPosition() {
		int[] location = new int[2];
		mBookmarkButton.getLocationInWindow(location);
		int bookmarkWidth = mBookmarkButton.getWidth();
		int bookmarkHeight = mBookmarkButton.getHeight();
		int displayWidth = mBookmarkPopup.getWidth();

		mPopupX = (int) ((float) (location[0] - 2 * displayWidth / 3 + bookmarkWidth / 2) + 13 * mDisplayDensity);
		mPopupY = (int) ((float) (location[1] + bookmarkHeight) - 20 * mDisplayDensity);
	}

	/**
	 * The list is created before the listeners are registered and the reload is requested, because
	 * onBookmarkListLoaded and onBookmarkResult write into it.
	 */
	private void initWebsiteManager() {
		mBookmarkList = new ArrayList<BookmarkModel>();
		mWebsiteManager = BookmarkController2.getInstance(this);
		mWebsiteManager.addAddListener(this);
		mWebsiteManager.addCorrectListener(this);
		mWebsiteManager.addLoadListener(this);
		mWebsiteManager.reloadBookmarks();
	}

	private void resolveIntent() {
		Logger.info(TAG, "resolveIntent ");

		Intent intent = getIntent();

		if (intent == null) {
			return;
		}

		// The intent's type is applied only while the type is still home, so a non-home default
		// set by defaultBrowserType is never replaced.
		if (mBrowserType == BROWSER_TYPE_HOME) {
			mBrowserType = intent.getIntExtra(EXTRA_BROWSER_TYPE, BROWSER_TYPE_HOME);
		}

		// Must come before any fragment call below, since initViews is what looks up
		// mBrowserFragment.
		initViews();

		if ("QvodPlayer.SEARCH_ACTION".equals(intent.getAction())) {
			String key = intent.getStringExtra("searchKey");
			mBrowserFragment.search(key);
		} else {
			String url = intent.getDataString();
			Logger.debug(TAG, "url: " + url);
			mBrowserFragment.loadUrl(url);

			int interval = intent.getIntExtra(EXTRA_PLAY_INTERVAL, 0);
			int playType = intent.getIntExtra(EXTRA_PLAY_TYPE, 0);
			String playUrl = intent.getStringExtra(EXTRA_PLAY_URL);

			Logger.info(TAG, "resolveIntent interval: " + interval + " path: "
					+ playUrl + " type: " + playType);

			// Playback is scheduled only when a play path is present and the interval is not
			// negative; the single path becomes a one-element url array played from index 0.
			if (playUrl != null && interval >= 0) {
				postPlayDelayed(url, playType, interval, 0, playUrl);
			}
		}

		if (intent.getBooleanExtra(EXTRA_DLG_GIFT_BOX, false)) {
			showGiftBoxAnimation();
		}

		// 处理赞助广告的统计
		handlePushAd(intent);
	}

	public void loadSearchKey(String key) {
		mBrowserFragment.search(key);
	}

	/**
	 * Relies on mHomeLayout already being assigned, which onCreate does before calling
	 * resolveIntent.
	 */
	private void initViews() {
		mBrowserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
		mBrowserFragment.setBrowserListener((BrowserCallback) this);

		mFragmentWebLayout = findViewById(R.id.fragment_web_layout);

		mCorrectLayout = findViewById(R.id.correct_layout);
		mCorrectButton = (Button) findViewById(R.id.correct_btn);

		mBackButton = (ImageButton) findViewById(R.id.actionbar_web_back);
		mBookmarkButton = (ImageButton) findViewById(R.id.actionbar_web_bookmark);
		mForwardButton = (ImageButton) findViewById(R.id.actionbar_web_forward);
		mRefreshButton = (ImageButton) findViewById(R.id.actionbar_web_refresh);
		mCloseButton = (ImageButton) findViewById(R.id.actionbar_web_close);
		mWebProgress = (SimpleProgressBar) findViewById(R.id.web_progress);
		mGiftBoxView = (ImageView) findViewById(R.id.gift_box);

		// Back and forward start disabled, and the fragment later enables them through
		// setBackEnabled and setForwardEnabled.
		mBackButton.setEnabled(false);
		mForwardButton.setEnabled(false);

		mBackButton.setOnClickListener(this);
		mBookmarkButton.setOnClickListener(this);
		mForwardButton.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mCorrectButton.setOnClickListener(this);

		mHomeLayout.setSuckListener(this);
		mBookmarkPopup = new BookmarkPopup(this);
		mBookmarkPopup.setListener(this);

		// The home type turns on auto parsing, registers this activity for parse results
		// (onSingleUrl, onPlayUrls, onDownloadUrls) and creates the site title store. Any other
		// type turns parsing off, hides the bookmark button (id 3 in setActionButtonVisible) and
		// locks the screen to portrait.
		if (mBrowserType == BROWSER_TYPE_HOME) {
			mBrowserFragment.setOnParseCompleteListener(
					(PlayerCallback) this);
			mBrowserFragment.setAutoParseEnabled(true);
			mSiteTitleStore = new SiteTitleStore(this);
			// 普通的浏览器模式，有搜索框
			mBrowserFragment.showSearchPanel();
		} else {
			mBrowserFragment.setAutoParseEnabled(false);
			setActionButtonVisible(3, false);
			// 限定竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mWebTitleHelper = new WebTitleHelper();
		mWebTitleHelper.setListener(this);
	}

	/**
	 * Milliseconds that onConfigurationChanged waits before recomputing the popup position from
	 * the rotated layout.
	 */
	private static final int POPUP_SHOW_DELAY = 300;
	
	/**
	 * Button ids 0 and 1 are what dialogClickListener switches on: 0 only dismisses and 1 saves
	 * the correction. Both dialogs share the dismiss listener, so closing either one clears
	 * mCorrectedWebsite.
	 */
	private void showSaveBookmarkDialog() {
		DialogHelper.showTwoButtonDialog(this, getString(R.string.save_correct_bookmark),
				getResources().getString(R.string.cancel), 0, 
				getString(R.string.confirm), 1);
		DialogHelper.setClickListener(dialogClickListener);
		DialogHelper.setDismissListener(dismissListener);
	}
	
	private void showCorrectErrorDialog() {
		DialogHelper.showOneButtonDialog(this, getString(R.string.correct_error),
				getString(R.string.confirm), 0);
		DialogHelper.setClickListener(dialogClickListener);
		DialogHelper.setDismissListener(dismissListener);
	}

	/**
	 * The title and the one-time prompt are set only for URLs that are not yet bookmarked; the
	 * title falls back to the loading string while getPageTitle returns null.
	 */
	private void toggleBookmarkPopup() {

		if (mBookmarkPopup.isShowing()) {
			mBookmarkPopup.dismiss();
		} else {
			String currentUrl = mBrowserFragment.getCurrentUrl();

			boolean isExist = findBookmarkByUrl(currentUrl) != null;

			Logger.debug(TAG, "bookmark isExist: " + isExist);

			if (!isExist) {

				String title = getPageTitle();

				if (title == null) {
					mBookmarkPopup.setTitle(getString(R.string.loading));
				} else {
					mBookmarkPopup.setTitle(title);
				}

				if (mBookmarkPromptShown) {
					mBookmarkPromptShown = false;
					mBookmarkPopup.showPrompt();
					ConfigStore.putBoolean(this, 17, false);
				}
			}

			mBookmarkPopup.setBookmarkExists(isExist);

			computePopupPosition();
			mBookmarkPopup.showAtLocation(mHomeLayout, Gravity.LEFT | Gravity.TOP,
					mPopupX, mPopupY);
		}
	}

	/** 
	 * 使用库,对话框点击回调, 窗口消失回调.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		// Clearing mCorrectedWebsite here stops later page finishes and errors from opening the
		// correction dialogs again.
		@Override
		public void onDismiss(DialogInterface dialog) {
			mCorrectedWebsite = null;
		}
	};

	DialogClickListener dialogClickListener = new DialogClickListener() {
		
		@Override
		public boolean onClick(DialogInterface dialog, int which) {
			// Case 1 uses mCorrectedWebsite before calling dismiss, because the dismiss listener
			// sets it to null.
			switch (which) {
			case 0: // 取消
				dialog.dismiss();
				break;
				
			case 1: // 保存
				updateBookmark(mCorrectedWebsite);
				mWebsiteManager.correctBookmark(mCorrectedWebsite);
				dialog.dismiss();
				break;
				
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * Result code 13 is set only when the session reports a pending result, and ActivityLauncher
	 * is told about the close before finish runs.
	 */
	private void closeBrowser() {
		if (mBrowserSession.hasPendingResult()) {
			setResult(13);
		}

		ActivityLauncher.onActivityClose(this, mHomeLayout);
		finish();
	}

	@Override
	public void setLoadingProgress(int percent) {
		mWebProgress.updateProgress(percent);
	}

	@Override
	public void onBookmarkResult(int result, BookmarkModel bookmark) {
		// Result 0 shows the success toast and adds the bookmark to the local list so the popup
		// shows it at once; -3 shows the already-exists toast; any other result is ignored.
		switch (result) {
		case 0:
			Toast.makeText(this, R.string.add_bookmark_success, Toast.LENGTH_SHORT).show();
			if (bookmark != null) {
				mBookmarkList.add(bookmark);
				mBookmarkPopup.refresh();
			}
			break;
			
		case -3:
			Toast.makeText(this, R.string.bookmark_exist, Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
	}

	// set action button visibility
	public void setActionButtonVisible(int id, boolean visible) {
		// Hidden buttons use GONE so they take no layout space; ids outside 0–4 are ignored.
		int value = visible ? View.VISIBLE : View.GONE;

		switch (id) {
		case 0:
			mBackButton.setVisibility(value);
			break;
		case 1:
			mForwardButton.setVisibility(value);
			break;
		case 2:
			mRefreshButton.setVisibility(value);
			break;
		case 3:
			mBookmarkButton.setVisibility(value);
			break;
		case 4:
			mCloseButton.setVisibility(value);
			break;
		}
	}

	@Override
	public void onBookmarkSelected(BookmarkModel bookmark) {
		// A null bookmark loads nothing but is still counted and still closes the popup.
		if (bookmark != null) {
			mBrowserFragment.loadUrl(bookmark.url);
		}
		reportAction("obf");
		mBookmarkPopup.dismiss();
	}

	@Override
	public void onPageError(String url, int errorCode, String description) {
		Logger.debug(TAG, "url: " + url + " errorCode: " + errorCode
				+ " description: " + description);

		// An error on the pending corrected URL takes priority and shows the error dialog.
		// Otherwise only error code −7 on a URL that matches a bookmark requests a correction,
		// using one controller that is created lazily and then reused.
		if (mCorrectedWebsite != null && url.contains(mCorrectedWebsite.url)) {
			showCorrectErrorDialog();
		} else if (errorCode == -7) {
			BookmarkModel bookmark = findBookmarkByUrl(url);
			if (bookmark != null) {
				if (mCorrectedDialogHelper == null) {
					mCorrectedDialogHelper = new BookmarkController(this);
					mCorrectedDialogHelper.setListener(this);
				}
				mCorrectedDialogHelper
						.requestCorrection(bookmark.realName);

				mBeforeCorrectUrl = bookmark.url;
			}
		}
	}

	@Override
	public void onTitleReady(String url, String title) {
		Logger.info(TAG, "onWebTitleGetted url: " + url + " title:" + title);
		// Receives the domain title lookup started in onPageStartedHandler for unbookmarked URLs
		// and turns it into a site bookmark.
		if (mWebsiteManager != null) {
			mWebsiteManager.addSiteBookmark(url, title);
		}
	}

	@Override
	public void onBookmarkListLoaded(List<BookmarkModel> bookmarks) {
		// A null list is ignored; the contents are replaced in place, so the popup keeps holding
		// the same list object.
		if (bookmarks != null) {
			Logger.debug(TAG, "browser onLoaded: " + bookmarks.size());
			mBookmarkList.clear();
			mBookmarkList.addAll(bookmarks);
			mBookmarkPopup.setBookmarks(mBookmarkList);
		}
	}

	@Override
	public void setBackEnabled(boolean enabled) {
		mBackButton.setEnabled(enabled);
	}

	@Override
	public boolean onSingleUrl(String webpageUrl, String url, int fileTag) {
		Logger.debug(TAG, "parseCompletedToPlay single type:" + fileTag
				+ " pageUrl: " + webpageUrl + " playPath: " + url);
		// fileTag 4 maps to play type 17 and every other tag maps to 1; the call always returns
		// true once the play is posted.
		int playType = 1;
		switch (fileTag) {
		case 4:
			playType = 17;
			break;
		default:
			break;
		}

		postPlay(webpageUrl, playType, 0, url);
		return true;
	}

	@Override
	public boolean onDownloadUrls(String webpageUrl, String[] urls, int fileTag) {
		Logger.debug(TAG, "parseCompletedToDownload:");
		Toast.makeText(this,
				"called download method from js! webpageUrl = " + webpageUrl,
				Toast.LENGTH_SHORT).show();
		// Returns false before creating any task when the network can't be used; otherwise it
		// creates one P2P task of type 2 per URL, all with the same fixed parameters.
		if (!NetworkChecker.canUseNetwork(this)) {
			return false;
		}

		for (String url : urls) {
			PlayTaskParam playTaskParam = new PlayTaskParam();

			playTaskParam.createTime = -1L;
			playTaskParam.isPrivate = false;
			playTaskParam.fromType = 1;
			playTaskParam.refUrl = null;
			playTaskParam.refUrlTitle = null;

			P2PManager.getInstance().createTask(url, 2, playTaskParam);
		}
		return true;
	}

	@Override
	public boolean onPlayUrls(String webpageUrl, String[] urls, int index,
			int fileTag) {
		Logger.debug(TAG, "parseCompletedToPlay type:" + fileTag + " pageUrl: "
				+ webpageUrl + " playPaths: " + urls.length + " index: " + index);

		// Clamps the index into range: −2 becomes 0, and 5 with three URLs becomes 2. An empty
		// array gives playIndex −1.
		if (index < 0) {
			index = 0;
		}

		int playIndex = index >= urls.length ? urls.length - 1 : index;
		
		int playType = 1;
		switch (fileTag) {
		case 4:
			playType = 17;
			break;
		default:
			break;
		}

		postPlay(webpageUrl, playType, playIndex, urls);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.info(TAG, "onCreate");
		// The handler, home layout, density, prompt flag and session are all set before
		// resolveIntent, which uses them through initViews and postPlayDelayed.
		mHandler = new Handler();

		View view = getLayoutInflater().inflate(R.layout.activity_browser, null);
		setContentView(view);

		mHomeLayout = (SuckProxyRelativeLayout) findViewById(R.id.home_layout);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mDisplayDensity = dm.density;

		mBookmarkPromptShown = ConfigStore.getBoolean(this, 17, true);

		mBrowserSession = new BrowserSession(PlayerApplication.getInstance());

		resolveIntent();
		initWebsiteManager();

		Logger.info(TAG, "mBrowserType : " + mBrowserType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaches this activity from the shared bookmark controller and the helpers so that they
		// no longer call back into it, and releases the session and the stores.
		if (mWebTitleHelper != null) {
			mWebTitleHelper.setListener(null);
			mWebTitleHelper = null;
		}

		if (mWebsiteManager != null) {
			mWebsiteManager.removeAddListener(this);
			mWebsiteManager.removeCorrectListener(this);
			mWebsiteManager.removeLoadListener(this);
			mWebsiteManager = null;
		}

		if (mBrowserSession != null) {
			mBrowserSession.release();
			mBrowserSession = null;
		}

		if (mCorrectedDialogHelper != null) {
			mCorrectedDialogHelper.destroy();
			mCorrectedDialogHelper = null;
		}
		
		if (mSiteTitleStore != null) {
			mSiteTitleStore.destroy();
			mSiteTitleStore = null;
		}

		if (mHandler != null) {
			// Drops pending play runnables, the gift box animation and any popup repositioning
			// still queued.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Logger.info(TAG, "onNewIntent");

		if (intent == null) {
			return;
		}

		// Only an intent that carries a data URL has any effect; the browser type is not stored
		// and only decides whether the gift box animation plays.
		String url = intent.getDataString();
		Logger.debug(TAG, "onNewIntent url: " + url);
		if (url != null) {
			int type = intent.getIntExtra(EXTRA_BROWSER_TYPE,
					BROWSER_TYPE_HOME);
			loadNewUrl(url);
			if (type == BROWSER_TYPE_DOWNLOAD) {
				showGiftBoxAnimation();
			}
		}
	}

	public void showGiftBoxAnimation() {
		mGiftBoxView.setImageResource(R.drawable.ic_giftbox_open);
		mGiftBoxView.setVisibility(View.VISIBLE);

		// The gift box image is shown first, and 500 ms later the home layout starts its suck
		// animation; onFinished hides the image again.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHomeLayout.playSuckAnimation(true);
			}
		}, 500L);
	}

	@Override
	public void onFinished() {
		mGiftBoxView.setVisibility(View.GONE);
		mHomeLayout.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			BrowserFragment fragment = mBrowserFragment;
			// The back key steps back through page history when the fragment can go back;
			// otherwise it falls through to the default handling.
			if (fragment != null && fragment.canGoBack()) {
				handled = true;
				mBrowserSession.onNavigate();
				mBrowserFragment.goBackRequest();
			}
			break;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void finish() {
		super.finish();
		// Each finish variant applies the same slide-right transition after the superclass call.
		overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishActivity(int requestCode) {
		super.finishActivity(requestCode);
		overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishActivityFromChild(Activity child, int requestCode) {
		super.finishActivityFromChild(child, requestCode);
		overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void finishFromChild(Activity child) {
		super.finishFromChild(child);
		overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_web_back:
			// Each navigation button informs the session before acting and then reports its action
			// code.
			mBrowserSession.onNavigate();
			mBrowserFragment.goBackRequest();
			reportAction("rt");
			break;

		case R.id.actionbar_web_forward:
			mBrowserSession.onNavigate();
			mBrowserFragment.goForwardRequest();
			reportAction("a");
			break;

		case R.id.actionbar_web_refresh:
			mBrowserSession.onNavigate();
			mBrowserFragment.reload();
			reportAction("rh");
			break;

		case R.id.actionbar_web_bookmark:
			toggleBookmarkPopup();
			break;

		case R.id.actionbar_web_close:
			reportAction("c");
			closeBrowser();
			break;

		case R.id.correct_btn:
			// Loads the corrected URL from the banner; finishing that page then opens the save
			// dialog in onPageFinishedHandler.
			if (mCorrectedWebsite != null) {
				mBrowserFragment.loadUrl(
						mCorrectedWebsite.url);
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Logger.debug(TAG, "onConfigurationChanged");
		int orientation = newConfig.orientation;
		mBookmarkPopup.setOrientation(orientation);

		if (mBookmarkPopup.isShowing()) {
			// The popup is repositioned only if it is showing, after POPUP_SHOW_DELAY.
			mHandler.postDelayed(mPopupPositionTask, POPUP_SHOW_DELAY);
		}
	}

	private Runnable mPopupPositionTask = new Runnable() {

		@Override
		public void run() {
			// The popup is dismissed and shown again because its position is fixed when
			// showAtLocation is called.
			computePopupPosition();
			mBookmarkPopup.dismiss();
			mBookmarkPopup.showAtLocation(mHomeLayout, Gravity.LEFT | Gravity.TOP,
					mPopupX, mPopupY);
		}
	};

	int mPopupX;
	int mPopupY;

	@Override
	public void onBookmarkUpdated(int result, BookmarkModel bookmark) {
		if (result == 0 && bookmark != null) {
			Logger.debug(TAG, "onCorrectted url: " + bookmark.url + " realName:" + bookmark.realName);
			for (BookmarkModel temp : mBookmarkList) {
				Logger.debug(TAG, "onCorrectted bookmark: " + temp + " url:" + temp.url
						+ " realName:" + temp.realName);
				if (bookmark.realName.equals(temp.realName)) {
				}
			}
		}
	}

	@Override
	public void onBookmarkCorrected(BookmarkModel websiteModel) {
		// Shows the correction banner only when a correction was requested and the returned URL
		// differs. mBeforeCorrectUrl is cleared either way, so a repeated callback changes
		// nothing.
		if (websiteModel != null && mBeforeCorrectUrl != null
				&& !websiteModel.url.equals(mBeforeCorrectUrl)) {
			Logger.debug(TAG, "onWebsiteCorrectted: " + websiteModel.realName);
			mFragmentWebLayout.setVisibility(View.GONE);
			mCorrectLayout.setVisibility(View.VISIBLE);
			mCorrectedWebsite = websiteModel;
		}

		mBeforeCorrectUrl = null;
	}

	@Override
	public void setForwardEnabled(boolean enabled) {
		mForwardButton.setEnabled(enabled);
	}

	@Override
	public void onPageStartedHandler(String url) {

		Logger.debug(TAG, "webOnPageStarted : " + url);

		// Any new page restores the web layout and hides the correction banner.
		mWebProgress.setVisibility(View.VISIBLE);

		if (mFragmentWebLayout.getVisibility() != View.VISIBLE) {
			mFragmentWebLayout.setVisibility(View.VISIBLE);
		}

		if (mCorrectLayout.getVisibility() == View.VISIBLE) {
			mCorrectLayout.setVisibility(View.GONE);
		}

		// Unbookmarked URLs start a domain title lookup, which onTitleReady may turn into a site
		// bookmark.
		boolean isExist = findBookmarkByUrl(url) != null;
		if (!isExist) {
			mWebTitleHelper.getDomainTitle(url);
		}
	}

	@Override
	public void onPageFinishedHandler(String siteUrl) {
		// we should check and process website correct
		Logger.debug(TAG, "webOnPageFinished url : " + siteUrl
				+ " correct: " + mCorrectedWebsite);

		mWebProgress.setVisibility(View.GONE);

		// The save dialog appears when the finished URL contains the corrected bookmark's url.
		if (mCorrectedWebsite != null && siteUrl.contains(mCorrectedWebsite.url)) {
			showSaveBookmarkDialog();
		}

		if (mBookmarkPopup.isShowing()) {
			String title = getPageTitle();
			// A showing popup gets the now-known title, with "" instead of null.
			mBookmarkPopup.setTitle(title != null ? title : "");
		}
		recordPageVisit(siteUrl, mBrowserFragment.getPageTitle());
	}

	@Override
	public void onBookmarkNameEntered(String name) {
		reportAction("abf");

		String currentUrl = mBrowserFragment
				.getCurrentUrl();
		if (name != null && currentUrl != null) {
			// The URL is stored in formatted form so that findBookmarkByUrl can match it later;
			// the outcome arrives in onBookmarkResult.
			BookmarkModel bookmark = new BookmarkModel();
			bookmark.name = name;
			bookmark.url = StringUtils.formatUrl(currentUrl);
			bookmark.index = 0;
			bookmark.property = 2;

			mWebsiteManager.addBookmark(bookmark);
		}
		mBookmarkPopup.dismiss();
	}

	/**
	 * Tries the domain title first and then the fragment's page title; it may still return null.
	 */
	final String getPageTitle() {
		String url = mBrowserFragment.getCurrentUrl();

		String title = mWebTitleHelper.getDomainTitle(url);

		Logger.info(TAG, "mWebTitleHelper title : " + title);

		if (title == null) {
			title = mBrowserFragment.getPageTitle();
		}

		return title;
	}

	/** 浏览器按钮的行为统计: obf/abf open/add a bookmark, rt/a back/forward, rh refresh, c close */
	private void reportAction(String action) {
		// Any code not listed, including "c", falls through to the home click type.
		int type;
		if ("obf".equals(action)) {
			type = ActionStat.TYPE_ACTION_CLK_BMAK;
		} else if ("abf".equals(action)) {
			type = ActionStat.TYPE_ACTION_CLK_ABMAK;
		} else if ("rt".equals(action)) {
			type = ActionStat.TYPE_ACTION_CLK_BCK;
		} else if ("a".equals(action)) {
			type = ActionStat.TYPE_ACTION_CLK_FWD;
		} else if ("rh".equals(action)) {
			type = ActionStat.TYPE_ACTION_CLK_REFRESH;
		} else {
			type = ActionStat.TYPE_ACTION_CLK_HOME;
		}
		ActionStat.getInstance(this).setActionStat(type);
	}
}
