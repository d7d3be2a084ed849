/*
 * Two-level bitmap cache keyed by URL string: a memory LruCache sized in bytes and a DiskLruCache
 * under StoragePaths.getQrcodeDir() that stores PNGs. displayImage serves memory hits directly. On
 * a miss it cancels any different load on the view, installs an AsyncDrawable tied to a new
 * BitmapWorkerTask, and that task reads the disk or fetches the image, then calls
 * addBitmapToCache. All disk access is serialized on diskCacheLock, and disk reads wait until
 * initDiskCache has finished.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.solletia.player.scanmovie.common.cache.DiskCacheUtils;
import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;
import com.solletia.player.scanmovie.storage.StoragePaths;
import com.solletia.player.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCache {
	private LruCache<String, Bitmap> memoryCache;
	private DiskLruCache diskCache; // Disk cache
	/**
	 * Budget in bytes as measured by sizeOf, about 2 MB.
	 */
	private final int memoryCacheSize = 2 * 1024 * 1024;
	private final int diskCacheSize = 10 * 1024 * 1024; // 10MB
	private final Object diskCacheLock = new Object();
	/**
	 * Stays true until initDiskCache finishes, whether or not opening succeeded;
	 * getBitmapFromDiskCache blocks while it is true.
	 */
	private boolean diskCacheInitializing = true;

	public ImageCache() {
		this.memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Byte size of the pixel rows; for example, a 100x100 ARGB_8888 bitmap has 400 row
				// bytes and counts 40,000 against the budget.
				return value.getRowBytes() * value.getHeight();
			}
		};
		initDiskCache();
	}

	/**
	 * Returns false only when the view's current task is already loading the same data. A task for
	 * other data is cancelled and true is returned, and so is a task not yet started, because its
	 * url is still null.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.url;
			if (bitmapData == null || !bitmapData.equals(data)) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}
		return null;
	}

	public Bitmap getBitmapFromMemCache(String data) {
		Bitmap bitmap = null;
		if (this.memoryCache != null) {
			bitmap = this.memoryCache.get(data);
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	public void initDiskCache() {
		synchronized (diskCacheLock) {
			// If opening fails, diskCache stays null and every later disk read and write is
			// skipped.
			File cacheDir = new File(StoragePaths.getQrcodeDir());
			// judge the cache dir whether exist
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			try {
				this.diskCache = DiskLruCache.open(cacheDir, 1, 1,
						diskCacheSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
			diskCacheInitializing = false;
			diskCacheLock.notifyAll(); // Wake any waiting threads
		}
	}

	/**
	 * Adds a bitmap to both memory and disk cache.
	 * 
	 * @param data
	 *            Unique identifier for the bitmap to store
	 * @param bitmap
	 *            The bitmap to store
	 */
	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (data == null || bitmap == null || bitmap.isRecycled())
			return;

		// An existing memory entry is kept, not replaced.
		if (memoryCache != null && memoryCache.get(data) == null) {
			memoryCache.put(data, bitmap);
		} else
			Log.d("RecycleListener", "mMemoryCache.get(data) == null~~~~~~~");

		// Add to disk cache
		synchronized (diskCacheLock) {
			if (diskCache != null) {
				OutputStream out = null;
				try {
					String key = DiskCacheUtils.hashKeyForDisk(data);
					Snapshot snapShot = this.diskCache.get(key);
					// Existing disk entries are never rewritten; their snapshot stream is only
					// closed. edit can return null while another edit of the key is open, and then
					// nothing is written.
					if (snapShot == null) {
						Editor editor = this
								.diskCache.edit(key);
						if (editor != null) {
							out = editor.newOutputStream(0);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							editor.commit();
						}
					} else {
						snapShot.getInputStream(0).close();
					}
				} catch (final IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void displayImage(String url, ImageView holder) {
        if (url == null)
            return;

        final Bitmap bitmap = getBitmapFromMemCache(url);
        if (bitmap != null) {
            holder.setImageBitmap(bitmap);
        } else if (cancelPotentialWork((Object) url, holder)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, holder);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(this, task);
            holder.setImageDrawable(asyncDrawable);
            task.execute(url);
        }

    }

	/**
	 * Returns null for a missing entry, an unopened cache or a stream that does not decode.
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		final String key = DiskCacheUtils.hashKeyForDisk(data);
		Bitmap bitmap = null;
		synchronized (diskCacheLock) {
			// Wait while disk cache is started from background thread
			while (diskCacheInitializing) {
				try {
					diskCacheLock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (diskCache != null) {
				InputStream inputStream = null;
				try {
					final Snapshot snapshot = diskCache.get(key);
					if (snapshot != null) {
						inputStream = snapshot.getInputStream(0);
						if (inputStream != null) {
							bitmap = BitmapFactory.decodeStream(inputStream);
						}
					}
				} catch (final IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}
	}
}
