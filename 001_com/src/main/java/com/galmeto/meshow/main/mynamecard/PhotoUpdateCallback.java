package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;

/** 图片解码完成: the scroller shows it */
class PhotoUpdateCallback {
	private final PhotoScroller scroller;

	PhotoUpdateCallback(PhotoScroller scroller) {
		this.scroller = scroller;
	}

	void onPhotoLoaded(int idx, Bitmap bitmap) {
		scroller.updatePhotoView(idx, bitmap);
	}
}
