/*
 * Shows one ad in a WebView centred inside this RelativeLayout. setParameters only does its
 * loading work while no WebView exists. It then creates the WebView and loads either a cached ad
 * snapshot through setCurrentAdInfo or a bundled default image. setCurrentAdInfo stamps the
 * display time and posts the load to the view's message queue. That load uses the file AdUtils has
 * cached for the ad URL when there is one, and the network URL otherwise. A press on the WebView
 * opens the current ad's click URL and marks the ad clicked.
 */
package com.dallario.wifi.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dallario.wifi.Utils;

public class AdView extends RelativeLayout {
	public enum AdDisplayMode {
		Center, Banner
	}

	/**
	 * Sets the WebView height: 50 dp for Banner and 250 dp otherwise. It is read only when the
	 * WebView is created.
	 */
	private AdDisplayMode displayMode = AdDisplayMode.Banner;
	private String spaceId;
	AdInfo currentAdInfo;
	WebView webView;
	/**
	 * Read only inside setParameters, so it must be set before that call to have any effect.
	 */
	private boolean isShowDefaultAd = true;

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context) {
		super(context);
	}

	final void createWebView() {
		Context context = getContext();
		webView = new WebView(context);

		// Sizes are in dp scaled to pixels. For example, density 2.0 gives 640x100 px for Banner
		// and 640x500 px for Center.
		float scaleDensity = getResources().getDisplayMetrics().density;
		int width = (int) (320 * scaleDensity);
		int height = (int) (50 * scaleDensity);
		if (displayMode != AdDisplayMode.Banner) {
			height = (int) (250 * scaleDensity);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		// -1 is RelativeLayout.TRUE, which turns the centre rule on.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(webView, layoutParams);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (currentAdInfo != null) {
						if (!Utils.isEmpty(currentAdInfo.getClickUrl())) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(currentAdInfo
									.getClickUrl()));
							getContext().startActivity(intent);
						}
						// The ad is marked clicked even when it has no click URL to open.
						currentAdInfo.setClicked(true);
					}
					break;
				}
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the WebView still handles the
				// touch itself.
				return false;
			}
		});
	}

	public AdDisplayMode getDisplayMode() {
		return displayMode;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public boolean isShowDefaultAd() {
		return isShowDefaultAd;
	}

	/**
	 * adInfo must be non-null because it is dereferenced at once.
	 */
	public void setCurrentAdInfo(AdInfo adInfo) {
		currentAdInfo = adInfo;
		currentAdInfo.setDisplayTime(Utils.dateFormat());

		// The runnable reads currentAdInfo when it runs, so a later call made before it executes
		// changes which ad gets loaded.
		post(new Runnable() {

			@Override
			public void run() {
				try {
					if (webView == null) {
						createWebView();
					}

					String url = currentAdInfo.getAdUrl();
					if (AdUtils.fileExist(getContext(), url)) {
						webView.loadUrl("file://"
								+ AdUtils.getAdCachePath(getContext(), url));
					} else {
						webView.loadUrl(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setParameters(AdDisplayMode adDisplayMode, String adSpaceId) {
		this.displayMode = adDisplayMode;
		this.spaceId = adSpaceId;
		
		// Once the WebView exists, a call only updates mode and space id; the WebView's size and
		// content stay as first set.
		if (webView == null) {
			createWebView();
			AdInfo adInfo = AdCacheManager.getInstance().getSnapshot(getContext(), adSpaceId);
			if (adInfo == null) {
				if (isShowDefaultAd) {
					if (displayMode == AdDisplayMode.Center) {
						webView.loadUrl("file:///android_asset/chinanet_default250.jpg");
					} else {
						webView.loadUrl("file:///android_asset/chinanet_default50.jpg");
					}
				}
			} else {
				setCurrentAdInfo(adInfo);
				// The snapshot is passed to the cache manager's putFailedAdInfo after its load has
				// been posted.
				AdCacheManager.getInstance().putFailedAdInfo(adInfo);
			}
		}
	}

	public void setShowDefaultAd(boolean isShowDefaultAd) {
		this.isShowDefaultAd = isShowDefaultAd;
	}

}
