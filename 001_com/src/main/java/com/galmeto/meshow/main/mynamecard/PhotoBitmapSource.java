package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;

/** 相册图片的来源: the scroller's cached file, fetched first when missing */
class PhotoBitmapSource {
	private final PhotoScroller scroller;

	PhotoBitmapSource(PhotoScroller scroller) {
		this.scroller = scroller;
	}

	Bitmap decode(int idx) {
		return scroller.decodeBitmap(idx);
	}
}
