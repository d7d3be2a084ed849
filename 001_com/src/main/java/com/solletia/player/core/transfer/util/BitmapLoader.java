package com.solletia.player.core.transfer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solletia.player.utils.ThreadUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片载入器: 缓存中有的立即显示, 其余先显示默认图, 由 loadBitmap 在后台线程载入后放入缓存并显示。
 */
public abstract class BitmapLoader<K> {

	private final ImageCache<K> cache;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个视图最后要显示的 key */
	private final Map<ImageView, K> pending = new WeakHashMap<ImageView, K>();
	private Drawable defaultDrawable;

	public BitmapLoader(Context context, ImageCache<K> cache) {
		this.cache = cache;
	}

	/** 在后台线程中载入 key 的图片, 失败时为 null */
	public abstract Bitmap loadBitmap(K key);

	public void setDefaultDrawable(Drawable drawable) {
		this.defaultDrawable = drawable;
	}

	/** 在 view 中显示 key 的图片 */
	public void loadImage(final K key, final ImageView view) {
		synchronized (pending) {
			pending.put(view, key);
		}
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageDrawable(defaultDrawable);
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = loadBitmap(key);
				if (loaded == null) {
					return;
				}
				cache.put(key, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							// 视图已换作别的图片时不显示
							if (!key.equals(pending.get(view))) {
								return;
							}
						}
						view.setImageBitmap(loaded);
					}
				});
			}
		});
	}
}
