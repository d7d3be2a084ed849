package com.solletia.player.core.udisk.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A custom Drawable that will be attached to the imageView while the work is in progress. Contains a reference to the actual worker task, so that it can be stopped if a new binding is required, and makes sure that only the last started worker task can bind its result.
 */
class BitmapWorkerDrawable extends BitmapDrawable implements WorkerDrawable {
    /**
     * Held weakly so the drawable does not keep the task alive. Once the task is collected, the
     * view looks idle.
     */
    private final WeakReference<BitmapWorkerTask> workerTaskReference;
    /**
     * The listener is held strongly for as long as the drawable stays in the view.
     */
    private final ImageLoadingListener listener;

    public BitmapWorkerDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask, ImageLoadingListener listener) {
        super(res, bitmap);
        workerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        this.listener = listener;
    }

    /**
     * @return The task associated with this drawable.
     */
    @Override
    public BitmapWorkerTask getBitmapWorkerTask() {
        return workerTaskReference.get();
    }

	@Override
	public ImageLoadingListener getListener() {
		return listener;
	}
}
