package com.galmeto.meshow.util.image;

import android.content.Context;

/**
 * 头像加载: pictures scaled to a square of imageSize pixels.
 */
public class ImageLoader extends AsyncLoadTask {
	private final Context context;
	private final int imageSize;

	public ImageLoader(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}
}
