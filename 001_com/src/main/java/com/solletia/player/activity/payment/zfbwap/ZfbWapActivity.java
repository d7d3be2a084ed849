/*
 * Shows a web checkout page in a WebView and returns a result code to the caller that started it
 * for a result. onCreate builds the WebView first, and then handleIntent loads the page only if
 * both the URL extra and the order extra are present. Each exit goes through finish(): the back
 * key, and the action bar's left item. finish() sets mResultCode as the result before closing.
 */
package com.solletia.player.activity.payment.zfbwap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.payment.VipOrderInfo;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.SimpleProgressBar;

public class ZfbWapActivity extends BaseActionBarActivity {
	
	/**
	 * Returned by finish(); 30 is the code ZfbWapPayment turns into a null PaymentResult, and
	 * nothing in this class assigns another value.
	 */
	private int mResultCode = 30;
	SimpleProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_zfb_wap_browser);
        // Must run before handleIntent, because webView is only assigned inside initWebView and
        // handleIntent calls loadUrl on it.
        initWebView();
		
        handleIntent(getIntent());
	}
	
	@Override
	public void finish() {
		Logger.debug("ZfbWapActivity", "finish mPaySucess:" + mResultCode + " getCallingA:" + getCallingActivity());
		// setResult has to come before super.finish() for the code to reach the caller's
		// onActivityResult.
		setResult(mResultCode);
		super.finish();
	}
	
	private void handleIntent(Intent intent) {
		Logger.debug("ZfbWapActivity", "handleIntent intent:" + intent);
		if (intent != null) {
			String url = intent.getStringExtra("ZfbWapUrl");
			Logger.debug("ZfbWapActivity", "handleIntent url:" + url);
			if (url != null) {
				VipOrderInfo order = (VipOrderInfo)intent.getSerializableExtra("ZfbWapOrder");
				Logger.debug("ZfbWapActivity", "handleIntent order:" + order);
				// The order is not read beyond this null check, so a missing order leaves the
				// WebView with nothing loaded.
				if (order != null) {
					webView.loadUrl(url);
				}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up and closes the activity at once, without stepping back through
		// the WebView's page history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onActionBarItemClicked(ListItemData itemData) {
		super.onActionBarItemClicked(itemData);
		switch (itemData.getId()) {
		// Id 0 is the left item created in getActionBarConfig.
		case 0:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		ListItemData leftItem = new ListItemData(0, 3);
		leftItem.title = getString(R.string.back);
		config.leftItem = leftItem;
		
		return config;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wap_pay_webview);
		progressBar = (SimpleProgressBar) findViewById(R.id.progressBar);
		progressBar.setMaxProgress(100);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		Object object = new Object();
		webView.addJavascriptInterface(object, "QVODPAYJS");
		
		webView.setWebViewClient(new WebViewClient() {

			// Each navigation is loaded into this same WebView and true is returned, so redirects
			// from the checkout page stay inside the activity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("ZfbWapActivity", "url:" + url);
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			/**
			 * 显示进度
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only values strictly between 0 and 100 show the bar; for example, 45 shows it at
				// 45 of the maximum of 100 set above, and 0 or 100 hide it.
				if (newProgress > 0 && newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setCurrentProgress(newProgress);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		
	}
}
