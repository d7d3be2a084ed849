package com.solletia.platform.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: shows a cached bitmap at once, else the loading image while the bitmap is fetched in
 * the background (scaled to the given size) and put in the cache; the listener hears of each
 * loaded bitmap on the main thread.
 */
public class LiveImageLoader {

	/** 图片加载完成 */
	public interface OnImageLoadListener {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	private final int size;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<String> loading = new HashSet<String>();
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private int loadingImage;
	private ImageCache cache;
	private OnImageLoadListener listener;

	public LiveImageLoader(Context context, int size) {
		this.size = size;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setImageCache(ImageCache cache, OnImageLoadListener listener) {
		this.cache = cache;
		this.listener = listener;
	}

	public void loadImage(final String url, ImageView view) {
		Bitmap bitmap = url == null || cache == null ? null : cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(loadingImage);
		if (url == null || cache == null || executor.isShutdown() || !loading.add(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = fetch(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						loading.remove(url);
						if (loaded != null && cache != null) {
							cache.put(url, loaded);
							if (listener != null) {
								listener.onImageLoaded(url, loaded);
							}
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = null;
			try {
				in = conn.getInputStream();
				Bitmap decoded = BitmapFactory.decodeStream(in);
				return decoded == null ? null : Bitmap.createScaledBitmap(decoded, size, size, true);
			} finally {
				if (in != null) {
					in.close();
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** 暂停时: the files are written as they come, so only the loads under way are forgotten (a returning screen starts them again) */
	public void flushCache() {
		loading.clear();
	}

	/** 关闭: stops loading and empties the memory cache */
	public void closeCache() {
		executor.shutdownNow();
		if (cache != null) {
			cache.clearMemory();
		}
		listener = null;
	}
}
