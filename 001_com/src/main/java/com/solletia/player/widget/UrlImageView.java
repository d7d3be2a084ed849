package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片: shows the image at a URL through the image loader.
 */
public class UrlImageView extends ImageView {

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps the current image when the URL is empty or the loader is not set up. */
	public void loadImage(String url, DisplayImageOptions options) {
		if (url == null || url.length() == 0 || !ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoader.getInstance().displayImage(url, this, options);
	}

	/** Shows the head image at the URL; the loader keeps it on disc (cacheDir names the head image folder). */
	public void setImageUrl(String url, String cacheDir) {
		loadImage(url, com.solletia.player.config.AppConfig.getHeadImageOptions());
	}
}
