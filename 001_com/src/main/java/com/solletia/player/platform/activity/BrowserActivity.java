package com.solletia.player.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.solletia.player.platform.pay.R;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.SimpleProgressBar;

import java.util.HashMap;

/**
 * activity for browser mode.
 */
public class BrowserActivity extends FragmentActivity implements
		View.OnClickListener, BrowserFragment.OnWebViewResponseListener {
	/**
	 * TAG
	 */
	public static final String TAG = "BrowserActivity";

	/**
	 * default browser type
	 */
	public static final int BROWSER_TYPE_DEFAULT = 0;
	/**
	 * browser type for gift box
	 */
	public static final int BROWSER_TYPE_GIFT_BOX = BROWSER_TYPE_DEFAULT + 1;

	/** back button */
	public static final int BTN_ID_BACK = 0;
	/** forward button */
	public static final int BTN_ID_FORWARD = BTN_ID_BACK + 1;
	/** refresh button */
	public static final int BTN_ID_REFRESH = BTN_ID_FORWARD + 1;
	/** bookmark button */
	public static final int BTN_ID_BOOKMARK = BTN_ID_REFRESH + 1;
	/** close button */
	public static final int BTN_ID_CLOSE = BTN_ID_BOOKMARK + 1;

	// web tab view.

	private ImageButton mWebBack;
	private ImageButton mWebForward;
	private ImageButton mWebRefresh;
	private ImageButton mWebClose;

	private View mWebLayout;

	private BrowserFragment mBrowserFragment;

	private boolean mShowGuide = false;

	private HashMap<String, String> mSiteTitleMap = new HashMap<String, String>();

	private Handler mHandler = null;

	/**
	 * Field initializer, so getBrowserType() runs during construction, before any subclass fields
	 * are set. resolveIntent later resets the type to the default.
	 */
	private int mBrowserType = getBrowserType();

	private float mDensity;

	private int mXoff;

	private int mYoff;

	private int mStateCode = 0;

	private int mPayMode;
	
	private int mPayType;
	
	private SimpleProgressBar mProgressBar;

	/**
	 * get browser type
	 * 
	 * @return browser type
	 */
	public int getBrowserType() {
		return BROWSER_TYPE_DEFAULT;
	}

	/**
	 * get web url.
	 * 
	 * @return web url.
	 */
	public String getWebUrl() {
		// Returns an empty string instead of throwing when the fragment is not yet bound or the
		// call fails.
		String ret = "";
		try {
			ret = mBrowserFragment.getWebUrl();
		} catch (Exception e) {
			// keep the empty url
		}
		return ret;
	}

	/**
	 * load url the web view
	 * 
	 * @param url
	 *            : the url.
	 */
	public void loadUrl(String url) {
		mBrowserFragment.webLoadUrl(url);
	}

	/**
	 * load url page, maybe in the way of http post.
	 * 
	 * @param url
	 * @param isPost
	 */
	public void loadUrl(String url, boolean isPost) {
		mBrowserFragment.webLoadUrl(url, isPost);
	}

	/**
	 * load js code
	 * 
	 * @param jsScript
	 */
	public void loadJs(String jsScript) {
		mBrowserFragment.webLoadJs(jsScript);
	}

	/**
	 * resolve the intent
	 */
	private void resolveIntent() {
		Log.d(TAG, "resolveIntent ");
		Intent intent = getIntent();
		if (intent != null) {
			// The fragment and buttons are bound only here, and only when an intent is present.
			mBrowserType = BROWSER_TYPE_DEFAULT;
			findView();
			String url = intent.getDataString();
			Log.i(TAG, "url: " + url);
			mBrowserFragment.webLoadUrl(url);
		}
	}

	private void findView() {
		mBrowserFragment = (BrowserFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_web);
		mBrowserFragment.setOnWebViewResponseListener(this);
		mWebLayout = findViewById(R.id.fragment_web_layout);
		mWebBack = (ImageButton) findViewById(R.id.actionbar_web_back);
		mWebForward = (ImageButton) findViewById(R.id.actionbar_web_forward);
		mWebRefresh = (ImageButton) findViewById(R.id.actionbar_web_refresh);
		mWebClose = (ImageButton) findViewById(R.id.actionbar_web_close);
		mProgressBar = (SimpleProgressBar)findViewById(R.id.web_progress);
		
		// web back forward button
		mWebBack.setEnabled(false);
		// Back and forward start disabled until the fragment reports history through
		// viewRefreshBackButton and viewRefreshForwardButton.
		mWebForward.setEnabled(false);
		// listen to the button.
		mWebBack.setOnClickListener(this);
		mWebForward.setOnClickListener(this);
		mWebRefresh.setOnClickListener(this);
        
		mWebClose.setOnClickListener(this);
		
		mBrowserFragment.setTitleBar();
		setButtonVisibility(BTN_ID_BOOKMARK, false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_web_back) {
			// web back.
			mBrowserFragment.webGoBack();
		} else if (id == R.id.actionbar_web_forward) {
			// web forward.
			mBrowserFragment.webGoForward();
		} else if (id == R.id.actionbar_web_refresh) {
			mBrowserFragment.webRefresh();
		} else if (id == R.id.actionbar_web_close) {
			finish();
		} 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Both extras default to 0 when absent and are handed back unchanged in finish().
		mPayMode = intent.getIntExtra("payMode", 0);
		mPayType = intent.getIntExtra("payType", 0);
		
		Log.d(TAG, "onCreate");
		mHandler = new Handler();

		final LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.pay_activity_browser, null);
		// Must come before resolveIntent(), which looks up the fragment and buttons in this
		// layout.
		setContentView(v);

		mDensity = getResources().getDisplayMetrics().density;

		resolveIntent();

		Log.d(TAG, "mBrowserType : " + mBrowserType);
	}

	/**
	 * get title of current domain.
	 * 
	 * @return
	 */
	private String getCurrentDomainTitle() {
		// Titles are cached per domain. The first non-null title seen for a domain is kept for
		// later pages on it. A null title is not cached, so the page name is asked for again next
		// time. A URL with no domain gives null.
		String ret = null;
		String domain = StringUtils.getDomain(mBrowserFragment.getWebUrl());
		Log.d(TAG, "getCurrentDomainUrl domainUrl : " + domain);
		if (domain != null) {
			String title = mSiteTitleMap.get(domain);
			if (title != null) {
				return title;

			} else {
				title = mBrowserFragment.getWebName();

				if (title != null) {
					mSiteTitleMap.put(domain, title);
					ret = title;
				}
			}
		} else {
			ret = null;
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message on this handler.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.v(TAG, "onKeyDown BACK");

			// if user clicked back key, then back on the page; if no page in
			// back stack, then close the activity.
			if (mBrowserFragment != null && mBrowserFragment.webIsCanGoBack()) {
				// The break sits inside the if, so when there is no web history control falls into
				// the default branch.
				mBrowserFragment.webGoBack();
				ret = true;
				break;
			}
			// fall through to the default handling
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * set button visibility
	 * 
	 * @param id
	 *            : the button id, such as BTN_ID_BACK, BTN_ID_FORWARD
	 *            BTN_ID_REFRESH and BTN_ID_BOOKMARK;
	 * @param visible
	 *            : the visibility value of button. true to set the button be
	 *            visible, false to be gone.
	 */
	public void setButtonVisibility(int id, boolean visible) {
		// Ids without a case here are ignored.
		switch (id) {
		case BTN_ID_BACK:
			mWebBack.setVisibility(visible ? View.VISIBLE
					: View.GONE);
			break;
		case BTN_ID_FORWARD:
			mWebForward.setVisibility(visible ? View.VISIBLE
					: View.GONE);
			break;
		case BTN_ID_REFRESH:
			mWebRefresh.setVisibility(visible ? View.VISIBLE
					: View.GONE);
			break;
		case BTN_ID_CLOSE:
			mWebClose.setVisibility(visible ? View.VISIBLE
					: View.GONE);
			break;
		default:
			// do nothing
			break;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * set refresh back button.
	 */
	@Override
	public void viewRefreshBackButton(boolean enabled) {
		mWebBack.setEnabled(enabled);
	}

	/**
	 * set refresh forward button.
	 */
	@Override
	public void viewRefreshForwardButton(boolean enabled) {
		mWebForward.setEnabled(enabled);
	}

	@Override
	public void webClosePage(boolean isReload) {
		if (isReload) {
			// -1 equals Activity.RESULT_OK; finish() sends it as the result code together with
			// PayResultState 1000.
			mStateCode = -1;
		}

		finish();
	}

	@Override
	public void webOnPageStarted(String url) {
		Log.i(TAG, "webOnPageStarted : " + url);
		mProgressBar.setVisibility(View.VISIBLE);
		// The web layout is revealed on the first page start.
		if(mWebLayout.getVisibility() != View.VISIBLE) {
			mWebLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void webOnPageFinished(String url) {
		mProgressBar.setVisibility(View.GONE);		
	}

	@Override
	public void webOnProgressChanged(int newProgress) {
		mProgressBar.updateProgress(newProgress);
	}

	@Override
	public void webOnReceivedError(String description, int errorCode,
			String failingUrl) {		 	
	}

	
	@Override
	public void finish() {
		// The result code is mStateCode: RESULT_OK (-1) only after webClosePage(true), otherwise
		// 0, which is RESULT_CANCELED. PayResultState is 1000 in the first case and 999 for every
		// other close, including the back key and the close button.
		int state;
		if(mStateCode == -1){
			state = 1000;
		}
		else{
			state = 999;
		}
		Intent data = new Intent();
		data.putExtra("PayResultState", state);
		data.putExtra("payMode", mPayMode);
		data.putExtra("payType", mPayType);
		// setResult must come before super.finish() for the caller to receive the result.
		setResult(mStateCode, data);
		super.finish();
		Log.v(TAG, "finish");
	}

	@Override
	public void webShouldOverrideUrlLoading() {
	}

	
	
}
