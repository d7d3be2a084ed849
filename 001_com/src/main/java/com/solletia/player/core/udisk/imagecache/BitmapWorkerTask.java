/*
 * Loads one bitmap off the UI thread for a single ImageView on behalf of its ImageWorker2.
 * loadBitmapInBackground tries the disk cache first, then asks the worker to decode the data,
 * reports a done event and stores the result in the cache. onPostExecute then hands the bitmap to
 * deliverBitmap. The view is held weakly, and most steps first check that the view's current
 * worker drawable still points at this task, so a superseded task neither paints nor notifies. The
 * data field is set when the background work starts, and cancelPotentialWork compares it with
 * later requests.
 */
package com.solletia.player.core.udisk.imagecache;

import android.graphics.Bitmap;
import android.support.mdroid.cache.FailReason;
import android.widget.ImageView;

import com.solletia.player.utils.Log;

import java.lang.ref.WeakReference;

/**
 * The actual {@link OptimizedAsyncTask} that will asynchronously process the image.
 */
class BitmapWorkerTask extends OptimizedAsyncTask {

	private final WeakReference<ImageView> imageViewReference;
    /**
     * Null until loadBitmapInBackground runs, so cancelPotentialWork treats a task that has not
     * started yet as different work and cancels it.
     */
    Object data;
    final ImageWorker2 imageWorker;

    public BitmapWorkerTask(ImageWorker2 imageWorker, ImageView imageView) {
    	
    	this.imageWorker = imageWorker;
    	
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    /**
     * Get the desired imageView. Return null if the imageView is no longer available or is associated with another work.
     * 
     * @return
     */
    private ImageView getAttachedImageView() {
    	ImageView imageView = imageViewReference.get();

    	// getBitmapWorkerTask returns null for a null view, so a collected view and a view rebound
    	// to another task both yield null here.
    	if (this != ImageWorker2.getBitmapWorkerTask(imageView)) {
            return null;
        }

        return imageView;
    }
    
	@Override
	protected void onStart() {
		// Unlike the later callbacks, this reads the listener without the attachment check.
		ImageLoadingListener listener = ImageWorker2.getImageListener(imageViewReference.get());
		if (listener!=null) {
			listener.onLoadStart();
		}
	}

	protected void deliverBitmap(Bitmap bitmap) {
		// A cancelled task, or one running while the worker is paused, drops its result so nothing
		// is painted.
		if (isCancelled() || imageWorker.pauseWork) {
			bitmap = null;
		}

		final ImageView imageView = getAttachedImageView();
		Log.i("ImageWorker", "onPostExecute>>>bitmap="+bitmap+",imageView="+imageView);
		if (bitmap != null && imageView != null) {
			imageWorker.setImageBitmapWithFade(imageView, bitmap);
		}else {
			Log.e("ImageWorker", "onPostExecute>>>fail to setImageBitmap");
		}
	}
	
	/**
	 * Once the image is processed, associates it to the imageView
	 */
	@Override
	protected void onPostExecute(Object result) {
		deliverBitmap((Bitmap)result);
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		// Code 0 carries the final bitmap, or null for failure, in values[1]. Code 1 carries a
		// download percentage as a Float, published by ImageFetcher.downloadBitmap. Other codes
		// are ignored.
		switch ((Integer) values[0]) {
		case 0:
			Log.i("ImageWorker", "downloadBitmap - ON_END");
			Bitmap bitmap = (Bitmap)values[1];
			ImageLoadingListener listener = ImageWorker2.getImageListener(getAttachedImageView());
			if (listener!=null) {
				if (bitmap!=null) {
					listener.onLoadComplete(bitmap);
				}else {
					listener.onLoadFail(FailReason.UNKNOWN);
				}
			}
			break;
			
		case 1:
			float percent = (Float)values[1];
			ImageLoadingListener progressListener = ImageWorker2.getImageListener(getAttachedImageView());
			Log.d("ImageWorker", "downloadBitmap - downloading : "+percent);
			if (progressListener!=null) {
				progressListener.onProgress(percent);
			}
			break;
		}
	}

	protected Bitmap loadBitmapInBackground(Object... objects) {
        data = objects[0];
        String dataStr = String.valueOf(data);
        // Get the cache key of the current data
		String key = imageWorker.buildKey(dataStr);
        Bitmap bitmap = null;
		
        // The disk cache is read only when a cache is set, the task is not cancelled, the view
        // still belongs to this task and work is not paused.
        if (imageWorker.imageCache != null && !isCancelled() && getAttachedImageView() != null && !imageWorker.pauseWork) {
            bitmap = imageWorker.imageCache.getBitmapFromDiskCache(key);
        }
        
        // check mobile net download limit
        boolean isWifi = imageWorker.isWifiConnected();
        // In wifi-only mode without wifi, no decode or download happens and no done event is
        // published. A disk hit is written back to the cache, and the method returns the disk
        // result or null.
        if (ImageWorker2.wifiOnly && !isWifi) {
        	Log.i("ImageWorker", "doInBackground>>>mWifiOnly="+ImageWorker2.wifiOnly+",isWifi="+isWifi);
        	if (bitmap != null && imageWorker.imageCache != null) {
        		imageWorker.imageCache.addBitmapToCache(key, bitmap, data);
        	}
        }else {
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !imageWorker.pauseWork) {
                bitmap = imageWorker.decodeBitmap(dataStr, imageViewReference);
            }
            // The done event is published even for a null bitmap, so the listener gets onLoadFail.
            publishProgress(0, bitmap);
            if (bitmap != null && imageWorker.imageCache != null) {
            	// Compression is used only when both a format and a nonzero quality are set;
            	// otherwise the bitmap is cached as is.
            	if (imageWorker.compressFormat!=null && imageWorker.compressQuality!=0) {
            		Log.i("ImageWorker", "doInBackground>>>addToCache with compression");
            		imageWorker.imageCache.addCompressedBitmapToCache(key, bitmap, imageWorker.compressFormat, imageWorker.compressQuality, data);
            	}else {
            		Log.i("ImageWorker", "doInBackground>>>addToCache without compression");
            		imageWorker.imageCache.addBitmapToCache(key, bitmap, data);
            	}
            }
        }
        return bitmap;
	}
    
	@Override
	protected Object doInBackground(Object[] objects) {
		return loadBitmapInBackground(objects);
	}
}
