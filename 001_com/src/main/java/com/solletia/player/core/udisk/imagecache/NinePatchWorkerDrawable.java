package com.solletia.player.core.udisk.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.lang.ref.WeakReference;

/**
 * A custom NinePatchDrawable that will be attached to the imageView while the work is in progress. Contains a reference to the actual worker task, so that it can be stopped if a new binding is required, and makes sure that only the last started worker task can bind its result.
 */
class NinePatchWorkerDrawable extends NinePatchDrawable implements WorkerDrawable {
    /**
     * Held weakly so the drawable does not keep the task alive. Once the task is collected, the
     * view looks idle.
     */
    private final WeakReference<BitmapWorkerTask> workerTaskReference;
    private final ImageLoadingListener listener;

    public NinePatchWorkerDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask, ImageLoadingListener listener) {
        // The bitmap must be non-null and carry a nine-patch chunk. Padding is an empty Rect.
        super(res, bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
        workerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        this.listener = listener;
    }

	@Override
	public BitmapWorkerTask getBitmapWorkerTask() {
        return workerTaskReference.get();
    }

	@Override
	public ImageLoadingListener getListener() {
		return listener;
	}
}
