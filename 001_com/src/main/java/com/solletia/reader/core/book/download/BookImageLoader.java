package com.solletia.reader.core.book.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.mdroid.cache.ImageWorker;
import android.widget.ImageView;

import com.solletia.player.core.udisk.imagecache.ImageCache;
import com.solletia.player.core.udisk.imagecache.ImageCacheConfig;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Loads book covers (an address or a local file) at the given size. The loaders share one
 * memory cache, which release() empties when the shelf is left.
 */
public class BookImageLoader extends ImageWorker {

	private static ImageCache cache;

	public BookImageLoader(Context context, int size) {
		super(context, size, size);
		setImageCache(getCache(context));
	}

	private static synchronized ImageCache getCache(Context context) {
		if (cache == null) {
			cache = new ImageCache(context.getApplicationContext(), new ImageCacheConfig("book_cover"));
		}
		return cache;
	}

	@Override
	protected Bitmap decodeBitmap(Object data, WeakReference<ImageView> reference) {
		String path = String.valueOf(data);
		// a plain path of a local file is read as a file address
		if (path.startsWith("/")) {
			path = android.net.Uri.fromFile(new File(path)).toString();
		}
		return super.decodeBitmap(path, reference);
	}

	/** Frees the covers kept in memory. */
	public static synchronized void release() {
		if (cache != null) {
			cache.clearCache(false);
		}
	}
}
