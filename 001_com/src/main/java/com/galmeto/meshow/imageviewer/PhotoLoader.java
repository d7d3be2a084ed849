package com.galmeto.meshow.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.meshow.util.BitmapWorker;
import com.galmeto.meshow.util.ImageLoader;
import com.solletia.player.config.AppConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 照片解码: a page's file is decoded, scaled down to the screen, kept in the viewer's cache by
 * position and shown on its page.
 */
class PhotoLoader extends ImageLoader {
	private final PhotoViewer viewer;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	PhotoLoader(PhotoViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void load(final BitmapWorker worker) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(worker.path, options);
				int max = Math.max(AppConfig.screenWidth, AppConfig.screenHeight);
				int sample = 1;
				while (max > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) {
					sample *= 2;
				}
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
				final Bitmap bitmap = BitmapFactory.decodeFile(worker.path, options);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(worker, bitmap);
					}
				});
			}
		});
	}

	/** 显示解码结果; a cancelled viewer drops it */
	void onLoaded(BitmapWorker worker, Bitmap bitmap) {
		if (viewer.bitmapCache == null || bitmap == null) {
			return;
		}
		viewer.bitmapCache.put(worker.position, bitmap);
		viewer.updateItem(worker.position);
	}

	@Override
	public void cancel() {
		executor.shutdownNow();
		mainHandler.removeCallbacksAndMessages(null);
	}
}
