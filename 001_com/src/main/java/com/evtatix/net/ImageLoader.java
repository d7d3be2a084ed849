/*
 * Returns a Drawable for a local file path. It checks a static cache of soft references first,
 * then the file on disk. When the file is missing, it returns null and downloads the URL into that
 * path on one of three pool threads. It then posts callback.imageLoadedComplete to the handler, so
 * the caller can ask again and take the disk branch.
 */
package com.evtatix.net;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.evtatix.tools.Utils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	
	
	/**
	 * Static, so all instances share it. The runtime may clear a soft reference under memory
	 * pressure; get() then gives null and the file is decoded again.
	 */
	private static HashMap<String, SoftReference<Drawable>> memoryCache = new HashMap<String, SoftReference<Drawable>>();

	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	/**
	 * Bound to the Looper of the thread that constructs the loader, and the callback runs there.
	 */
	final Handler handler = new Handler();

	public ImageLoader() {
	}

	public Drawable loadDrawable(final String path, final String url,
			final ImageCallback callback) {
		Drawable drawable = null;

		if (path != null && memoryCache.containsKey(path)) {
			drawable = memoryCache.get(path).get();
			if (drawable != null) {
				return drawable;
			}
		}

		File file = new File(path);
		if (file.exists()) {
			drawable = Drawable.createFromPath(path);

			// The decode runs on the caller's thread.
			memoryCache.put(path, new SoftReference<Drawable>(drawable));
		} else {

			try {
				executorService.submit(new Runnable() {
					public void run() {
						try {
							URL imageUrl = new URL(url);
							InputStream is = imageUrl.openStream();
							Utils.saveToFile(path, is);
							handler.post(new Runnable() {
								public void run() {
									callback.imageLoadedComplete();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}

	public interface ImageCallback {
		public void imageLoadedComplete();
	}

	/**
	 * Interrupts running downloads and drops queued ones; a later submit is rejected and the catch
	 * around it logs that.
	 */
	public void shutdownNow() {
		executorService.shutdownNow();
	}

}
