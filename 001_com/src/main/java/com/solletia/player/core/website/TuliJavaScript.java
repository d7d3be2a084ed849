package com.solletia.player.core.website;

import android.webkit.JavascriptInterface;

import com.solletia.player.core.log.Logger;

/**
 * 图巢JS (window.tuliPlugin): an image on the page is to be saved, or scanned for a video
 */
public class TuliJavaScript {
	private final SelectionListener listener;

	public TuliJavaScript(SelectionListener listener) {
		this.listener = listener;
	}

	/** 保存图片 */
	@JavascriptInterface
	public void saveImage(String imageUrl) {
		Logger.debug("TuliJavaScript", "saveImage: " + imageUrl);
		listener.onSelected(imageUrl);
	}

	/** 扫描图片 */
	@JavascriptInterface
	public void scanImage(String imageUrl) {
		Logger.debug("TuliJavaScript", "scanImage: " + imageUrl);
		listener.onRemoved(imageUrl);
	}
}
