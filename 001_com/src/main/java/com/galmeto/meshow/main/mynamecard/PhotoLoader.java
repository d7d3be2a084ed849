package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 名片相册的图片加载: a photo of the visible range is decoded off the main thread and handed to
 * updateCallback on it (message 1); decoded bitmaps stay in bitmapCache by index.
 */
class PhotoLoader {
	final HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	PhotoUpdateCallback updateCallback;
	final Handler handler;

	private final PhotoBitmapSource source;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private int first = -1;
	private int last = -1;

	PhotoLoader(PhotoBitmapSource source) {
		this.source = source;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && msg.arg1 >= first && msg.arg1 <= last) {
					bitmapCache.put(msg.arg1, (Bitmap) msg.obj);
					if (updateCallback != null) {
						updateCallback.onPhotoLoaded(msg.arg1, (Bitmap) msg.obj);
					}
				}
			}
		};
	}

	/** bitmaps that left the range are freed */
	void setVisibleRange(int first, int last) {
		this.first = first;
		this.last = last;
		Iterator<Map.Entry<Integer, Bitmap>> it = bitmapCache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Bitmap> e = it.next();
			if (e.getKey() < first || e.getKey() > last) {
				if (e.getValue() != null && !e.getValue().isRecycled()) {
					e.getValue().recycle();
				}
				it.remove();
			}
		}
	}

	void loadPhoto(final int idx) {
		Bitmap cached = bitmapCache.get(idx);
		if (cached != null && !cached.isRecycled()) {
			if (updateCallback != null) {
				updateCallback.onPhotoLoaded(idx, cached);
			}
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = source.decode(idx);
				if (bmp != null) {
					handler.obtainMessage(1, idx, 0, bmp).sendToTarget();
				}
			}
		});
	}

	/** the photo at idx is gone: the later ones move down one place */
	void removePhoto(int idx) {
		HashMap<Integer, Bitmap> moved = new HashMap<Integer, Bitmap>();
		for (Map.Entry<Integer, Bitmap> e : bitmapCache.entrySet()) {
			if (e.getKey() < idx) {
				moved.put(e.getKey(), e.getValue());
			} else if (e.getKey() > idx) {
				moved.put(e.getKey() - 1, e.getValue());
			} else if (e.getValue() != null && !e.getValue().isRecycled()) {
				e.getValue().recycle();
			}
		}
		bitmapCache.clear();
		bitmapCache.putAll(moved);
	}
}
