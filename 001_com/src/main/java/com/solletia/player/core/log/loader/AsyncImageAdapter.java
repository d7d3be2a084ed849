package com.solletia.player.core.log.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 异步加载图片的列表适配器基类: keeps a bitmap cache and a queue of rows waiting for an image;
 * subclasses load into the cache and refreshImage shows a row's bitmap once it is there.
 */
public abstract class AsyncImageAdapter extends BaseAdapter {
	protected final Context context;
	protected final AbsListView listView;
	protected final BitmapCache bitmapCache = new BitmapCache();
	/** 等待加载图片的行 (data indexes) */
	protected final LinkedList<Integer> loadQueue = new LinkedList<Integer>();
	protected BitmapLoader bitmapLoader;
	protected boolean cloudIconEnabled = true;

	public AsyncImageAdapter(Context context, AbsListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public void setBitmapLoader(BitmapLoader loader) {
		this.bitmapLoader = loader;
	}

	public void setCloudIconEnabled(boolean enabled) {
		this.cloudIconEnabled = enabled;
	}

	/** Drops the waiting loads and the cached bitmaps. */
	public void reset() {
		cancelLoading();
		bitmapCache.clear();
	}

	public abstract void cancelLoading();

	public abstract void loadImage(int dataIndex, android.view.View imageView);

	/** Shows the bitmap of the row at position (child index of the list); false when not shown. */
	public abstract boolean refreshImage(int position, int index);

	/** 图片缓存 by path; bitmaps may be dropped by the system when memory runs short */
	public static class BitmapCache {
		private final Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

		public synchronized Bitmap getBitmap(String path) {
			SoftReference<Bitmap> ref = path == null ? null : map.get(path);
			return ref == null ? null : ref.get();
		}

		public synchronized void putBitmap(String path, Bitmap bitmap) {
			if (path != null && bitmap != null) {
				map.put(path, new SoftReference<Bitmap>(bitmap));
			}
		}

		public synchronized void clear() {
			map.clear();
		}
	}

	/** Decodes a local image file into the cache. */
	public static class BitmapLoader {
		private final BitmapCache cache;

		public BitmapLoader(BitmapCache cache) {
			this.cache = cache;
		}

		public Bitmap load(String path) {
			Bitmap bitmap = cache.getBitmap(path);
			if (bitmap == null && path != null) {
				bitmap = BitmapFactory.decodeFile(path);
				cache.putBitmap(path, bitmap);
			}
			return bitmap;
		}
	}
}
