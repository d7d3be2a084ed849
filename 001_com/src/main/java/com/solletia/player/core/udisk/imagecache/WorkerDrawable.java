package com.solletia.player.core.udisk.imagecache;

/**
 * The link from a view's placeholder drawable to its loading task and listener.
 */
interface WorkerDrawable {

	/**
     * @return The task associated with this drawable.
     */
	public abstract BitmapWorkerTask getBitmapWorkerTask();

	public abstract ImageLoadingListener getListener();
}
