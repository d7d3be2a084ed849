package com.galmeto.meshow.util;

import android.widget.ImageView;

/** 一张待解码的图片: the page position, the file and the view it goes into */
public class BitmapWorker {
	public int position;
	public String path;
	public ImageView imageView;
}
