/*
 * Placeholder drawable without a bitmap, set on an ImageView while a BitmapWorkerTask loads; it
 * holds that task weakly so ImageCache.getBitmapWorkerTask can find the task from the view without
 * keeping it alive.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<BitmapWorkerTask> taskReference;
    final ImageCache imageCache;

    public AsyncDrawable(ImageCache processor, BitmapWorkerTask bitmapWorkerTask) {
        super();
        imageCache = processor;
        taskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
    }

    public BitmapWorkerTask getTask() {
        return taskReference.get();
    }
}
