/*
 * Loads one URL's bitmap off the main thread, first from ImageCache's disk cache and then through
 * QRCodeUtils.loadThumbnail, and stores any usable result in both caches. On completion it sets
 * the bitmap on the ImageView only if that view still shows this task's AsyncDrawable.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    String url;
    final ImageCache imageCache;
    private final WeakReference<ImageView> imageViewReference;

    public BitmapWorkerTask(ImageCache processor, ImageView imageView) {
        super();
        imageCache = processor;
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    /**
     * Returns the view only while its current drawable still points to this task; a view that has
     * been collected or bound to another load yields null.
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = imageViewReference.get();
        final BitmapWorkerTask bitmapWorkerTask = ImageCache.getBitmapWorkerTask(imageView);

        if (this == bitmapWorkerTask) {
            return imageView;
        }

        return null;
    }

    protected Bitmap loadBitmap(String... params) {
        // url is set only here, on the background thread, so ImageCache.cancelPotentialWork sees
        // null for a task that has not started yet.
        url = params[0];
        Bitmap bitmap = imageCache.getBitmapFromDiskCache(url);
        if (bitmap == null) {
            bitmap = QRCodeUtils.loadThumbnail(url);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            imageCache.addBitmapToCache(url, bitmap);
        }
        return bitmap;
    }

    protected void displayBitmap(Bitmap bitmap) {
        if (isCancelled())
            bitmap = null;

        final ImageView imageView = getAttachedImageView();
        if (bitmap != null && !bitmap.isRecycled() && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    // 加载完成
    @Override
    protected void onPostExecute(Bitmap result) {
        displayBitmap(result);
    }
}
