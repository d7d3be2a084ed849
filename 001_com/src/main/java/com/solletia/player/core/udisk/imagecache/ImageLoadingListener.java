package com.solletia.player.core.udisk.imagecache;

import android.graphics.Bitmap;
import android.support.mdroid.cache.FailReason;

/**
 * Listener which stands in cicrcumstances where image starting to load, image loading in progress, image load fail
 * or image load end.
 * 
 */
public interface ImageLoadingListener {
	
	/**
	 * Transform a bitmap
	 * @param source
	 * @return
	 */
	public Bitmap transform(Bitmap source);
	
	/**
	 * Is called when image loading task is started
	 */
	public void onLoadStart();
	
	/**
	 * Is called when image downloading in progress
	 */
	public void onProgress(float percent);
	
	/**
	 * Is called when an error occurs
	 * @param reason {@link FailReason} reason
	 */
	public void onLoadFail(FailReason reason);
	
	/**
	 * Is called when image decoding complete
	 * @param bitmap
	 */
	public void onLoadComplete(Bitmap bitmap);
}
