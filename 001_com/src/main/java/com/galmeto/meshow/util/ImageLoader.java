package com.galmeto.meshow.util;

/**
 * 图片解码: files are decoded off the main thread and handed to onLoaded on it.
 */
public abstract class ImageLoader {
	/** 解码 worker.path into worker.imageView */
	public abstract void load(BitmapWorker worker);

	/** 取消未完成的解码 */
	public abstract void cancel();
}
