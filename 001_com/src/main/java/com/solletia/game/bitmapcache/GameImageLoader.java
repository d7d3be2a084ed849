package com.solletia.game.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.solletia.game.imagecache.DisplayOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: fetches each image on one of the loader's threads, scaled down to the size asked,
 * keeps it in memory and sets it on the view on the main thread, unless the view has since been
 * given another address or the loader was released.
 */
public class GameImageLoader {

	private final ExecutorService executor;
	private final DisplayOptions options;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** the address each view was last given */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public GameImageLoader(int threads, DisplayOptions options) {
		this.executor = Executors.newFixedThreadPool(Math.max(1, threads));
		this.options = options != null ? options : DisplayOptions.getDefault();
	}

	public void displayImage(String url, ImageView view) {
		loadImage(url, view, 0);
	}

	/** size: the longer side wanted in pixels, 0 for the image as it is */
	public void loadImage(final String url, final ImageView view, final int size) {
		if (view == null) {
			return;
		}
		wanted.put(view, url);
		Bitmap bitmap = url == null ? null : cache.get(url + "#" + size);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		if (options.loadingImage != 0) {
			view.setImageResource(options.loadingImage);
		}
		if (url == null || executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = fetch(url, size);
				if (loaded == null) {
					return;
				}
				if (options.cacheInMemory) {
					cache.put(url + "#" + size, loaded);
				}
				handler.post(new Runnable() {
					public void run() {
						if (!executor.isShutdown() && url.equals(wanted.get(view))) {
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url, int size) {
		try {
			byte[] data = read(url);
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			decodeOptions.inSampleSize = 1;
			while (size > 0 && Math.max(decodeOptions.outWidth, decodeOptions.outHeight) / (decodeOptions.inSampleSize * 2) >= size) {
				decodeOptions.inSampleSize *= 2;
			}
			decodeOptions.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] read(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** stops the loading and lets the images go */
	public void release() {
		executor.shutdownNow();
		cache.evictAll();
	}
}
