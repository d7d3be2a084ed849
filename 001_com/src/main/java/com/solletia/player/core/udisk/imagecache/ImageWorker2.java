package com.solletia.player.core.udisk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.solletia.player.utils.Log;

import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an ImageView. It handles things like using a memory and disk cache, running the work in a background thread and setting a placeholder image.
 */
public abstract class ImageWorker2 {

    private boolean fadeIn = true;
    /**
     * When true, tasks skip the disk cache and decoding, and any result is dropped before display.
     */
    boolean pauseWork = false;
    protected Bitmap.CompressFormat compressFormat = null;
    /**
     * Compression on cache writes applies only when compressFormat is non-null and this is
     * non-zero.
     */
    protected int compressQuality = 0;
    private Bitmap.Config bitmapConfig = null;

    protected Context context;
    ImageCache imageCache;
    private Bitmap loadingBitmap;
    /**
     * Static, so the wifi-only setting applies to every worker at once.
     */
    static boolean wifiOnly;

    protected ImageWorker2(Context context){
        this.context = context;
    }
    
    final boolean isWifiConnected(){
        ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // A connecting wifi link counts as connected.
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }

    /**
     * Returns the bitmap config
     * @return the bitmap config used by this worker.
     */
    public Bitmap.Config getBitmapConfig() {
        return this.bitmapConfig;
    }

    protected abstract Bitmap decodeBitmap(Object data, WeakReference<ImageView> reference);
    public abstract String buildKey(String data);

    /**
     * Set the loading image to display while the bitmap is processing. Can not be
     * set to 0.
     * @param resId
     */
    public ImageWorker2 setLoadingImage(int resId) {
    	// Any failure, including OutOfMemoryError, is swallowed and the previous loading bitmap
    	// stays.
    	try {
            loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (Throwable e) {
		}
        return this;
    }

    /**
     * Set the loading image to display while the bitmap is processing.
     * @param loadingBitmap
     */
    public ImageWorker2 setLoadingImage(Bitmap loadingBitmap) {
    	this.loadingBitmap = loadingBitmap;
        return this;
    }

    /**
     * Set the image cache object to use with this ImageWorker.
     *
     * @param cache
     */
    public ImageWorker2 setImageCache(ImageCache cache) {
        this.imageCache = cache;
        return this;
    }

    /**
     * Load an image specified by the data parameter into an ImageView (override {@link ImageWorker2#decodeBitmap(Object, WeakReference)} to define the processing logic). A memory and disk cache will be used if an {@link ImageCache} has been set using {@link ImageWorker2#setImageCache(ImageCache)}. If the image is found in the memory cache, it is set immediately, otherwise an {@link OptimizedAsyncTask} will be created to asynchronously load the bitmap.
     * @param data The URL of the image to download.
     * @param imageView The ImageView to bind the downloaded image to.
     */
    public void loadImage(Object data, ImageView imageView, ImageLoadingListener listener) {
        Bitmap bitmap = null;

        // Without an ImageCache every load goes through a background task.
        if (imageCache != null) {
        	String key = buildKey(String.valueOf(data));
            bitmap = imageCache.getBitmapFromMemCache(key);
        }

        // A memory hit is set synchronously and onLoadComplete runs on the caller's thread; no
        // task is created.
        if (bitmap != null) {
            // Bitmap found in memory cache
            imageView.setImageBitmap(bitmap);
            if (listener != null) {
            	listener.onLoadComplete(bitmap);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
            final Drawable workerDrawable;
            // A loading bitmap with a nine-patch chunk gets a NinePatch drawable so it stretches.
            // Both drawable types implement WorkerDrawable, which is how the view is linked back
            // to its task.
            if (loadingBitmap != null && loadingBitmap.getNinePatchChunk() != null) {
            	workerDrawable = new NinePatchWorkerDrawable(context.getResources(), loadingBitmap, task, listener);
            }else {
            	workerDrawable = new BitmapWorkerDrawable(context.getResources(), loadingBitmap, task, listener);
            }
            // Must be set before execute, because the task checks the view's drawable to confirm
            // it still owns the view.
            imageView.setImageDrawable(workerDrawable);
            task.execute(data);
        }
    }

    void setImageBitmapWithFade(ImageView imageView, Bitmap bitmap) {
        if (fadeIn) {
            // Transition drawable with a transparent drawable and the final bitmap
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(android.graphics.Color.TRANSPARENT), 
                            new BitmapDrawable(context.getResources(), bitmap)
                    });
            
            // TODO: Unfortunately, if this method is invoked N times, every time we recreate the td
            //		object with a new drawable with alpha == 0 and new alpha value set. It is not 
            //		necessary to recreate the entire structure. Consider recreating only the sub-bitmap
            //		and explicitly set alpha value via setAlpha method. 
            
            imageView.setImageDrawable(td);

            // 400 ms fade from transparent to the bitmap.
            td.startTransition(400);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Gets the {@link BitmapWorkerTask} associated with this ImageView.
     *
     * @see #cancelPotentialWork(Object, ImageView)
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this imageView. null if there is no such task.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Once the final bitmap or fade drawable replaces the worker drawable, the view no
            // longer reports a task.
            if (drawable instanceof WorkerDrawable) {
                final WorkerDrawable workerDrawable = (WorkerDrawable) drawable;
                return workerDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    static ImageLoadingListener getImageListener(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof WorkerDrawable) {
                final WorkerDrawable workerDrawable = (WorkerDrawable) drawable;
                return workerDrawable.getListener();
            }
        }
        return null;
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in progress on this image view. 
     * Returns false if the download in progress deals with the same url. The download is not stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // Data is compared with equals. Different data, or a task that has not recorded its
            // data yet, is cancelled with interrupt.
            if ((bitmapData == null) || (!bitmapData.equals(data))) {
                bitmapWorkerTask.cancel(true);
                Log.d("ImageWorker", "cancelPotentialWork - cancelled work for " + data);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was cancelled.
        return true;
    }
}
