package com.solletia.player.core.ad.buffer;

import android.graphics.Bitmap;

/**
 * 图片回调
 */
public interface BitmapCallback {

	/**
	 * 返回图片
	 * @param b
	 * @param index
	 */
	void onBitmapReady(Bitmap b, int index);
}
