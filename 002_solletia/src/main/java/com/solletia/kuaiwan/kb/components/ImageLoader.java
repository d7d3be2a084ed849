package com.solletia.kuaiwan.kb.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads icons and screenshots over HTTP, keeps them in memory, and calls back on the main thread.
 */
public class ImageLoader {

	public interface ImageLoaderCallbackListener {
		void loadImageCompleted(String imageUrl, Drawable drawable);
	}

	private static ImageLoader instance;
	private final Map<String, Drawable> cache = new HashMap<String, Drawable>();
	private final Set<String> loading = new HashSet<String>();
	private final Map<String, List<ImageLoaderCallbackListener>> waiting = new HashMap<String, List<ImageLoaderCallbackListener>>();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * The image if it is held already; else null, and the listener gets it once loaded. A url
	 * that fails to load gets no call.
	 */
	public synchronized Drawable loadImage(int type, final String url, final ImageLoaderCallbackListener listener) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Drawable d = cache.get(url);
		if (d != null) {
			return d;
		}
		boolean start = loading.add(url);
		if (start) {
			waiting.put(url, new ArrayList<ImageLoaderCallbackListener>());
		}
		if (listener != null) {
			waiting.get(url).add(listener);
		}
		if (!start) {
			return null;
		}
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					bitmap = null;
				}
				final Drawable drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
				final List<ImageLoaderCallbackListener> listeners;
				synchronized (ImageLoader.this) {
					loading.remove(url);
					listeners = waiting.remove(url);
					if (drawable != null) {
						cache.put(url, drawable);
					}
				}
				if (drawable != null && listeners != null) {
					handler.post(new Runnable() {
						public void run() {
							for (ImageLoaderCallbackListener l : listeners) {
								l.loadImageCompleted(url, drawable);
							}
						}
					});
				}
			}
		});
		return null;
	}
}
