package com.galmeto.meshow.util.image;

import android.content.Context;

/**
 * 头像加载: pictures scaled to imageSize pixels wide (a square unless a height is given).
 */
public class ImageLoader extends AsyncLoadTask {
	private final Context context;
	private final int imageSize;
	private final int imageHeight;

	public ImageLoader(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/** pictures scaled to width x height pixels */
	public ImageLoader(Context context, int width, int height) {
		this.context = context;
		this.imageSize = width;
		this.imageHeight = height;
	}
}
