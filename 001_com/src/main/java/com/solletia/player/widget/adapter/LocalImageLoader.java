/*
 * Loads thumbnails for BubbleTag tasks whose extra is a LocalSource. It either decodes an existing
 * local file, or decodes the source path to a fixed width and height, saves the result to the
 * local path and caches it. A shared cancelled flag, set by cancel and cleared by resume, makes
 * finished work recycle its bitmap instead of notifying the listener. setSize must be called
 * before thumbnails are generated.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.image.BubbleTag;
import com.solletia.player.core.log.image.ImageCache;
import com.solletia.player.core.log.image.LocalSource;
import com.solletia.player.core.log.image.ScaledImageLoader;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.StorageUtils;

import java.io.File;

public class LocalImageLoader extends ScaledImageLoader {
	
	private boolean cancelled = false;

	private int width, height;
	
	/**
	 * @param context 上下文
	 * @param config 底图缓存
	 */
	public LocalImageLoader(Context context, ImageCache config) {
		super(config);
		enabled = true;
	}
	
	/**
	 * 解码图片
	 * @param path 路径
	 * @param width 宽
	 * @param height 高
	 * @return 位图
	 */
	public static Bitmap decodeScaledBitmap(String path, int width, int height) {
		// Decoding is sampled towards the requested width; the exact width by height is reached by
		// drawing through a scale matrix below.
		Bitmap bitmap = BitmapUtils.decodeSampled(path, width, Bitmap.Config.RGB_565, false, false);
		if (bitmap == null) {
			return null;
		}		
		BitmapUtils.logStep(bitmap, "【图片Preview】原图获取后");
		
		Paint p = new Paint();
		p.setFilterBitmap(true);
		p.setAntiAlias(true);
		
		Matrix m = BitmapUtils.createScaleMatrix(
				bitmap.getWidth(), bitmap.getHeight(), width, height);
		
		// The result has exactly width by height pixels in RGB_565; the sampled source is recycled
		// after drawing, so only the thumbnail is returned.
		Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		BitmapUtils.logStep(bitmap, "【图片Preview】预览图画布");
		new Canvas(thumb).drawBitmap(bitmap, m, p);
		BitmapUtils.logStep(bitmap, "【图片Preview】预览图画布绘制");
		
		bitmap.recycle();		
		return thumb;
	}
	
	private void loadFromLocalFile(BubbleTag task, String path, String label) {	
		Bitmap bitmap = BitmapUtils.decode(path);
		
		BitmapUtils.logStep(bitmap, "【图片Preview】预览图缩略图原图");
		
		if (bitmap != null) {
			if (cancelled) {
				bitmap.recycle();
			} else {
				// The cache is keyed by label, which falls back to the url when the task has none.
				Bitmap x = imageCache.cacheThumbnail(label, bitmap);
				task.setBitmap(x);
				if (cancelled) {
					bitmap.recycle();
				} else {
					notifySuccess(task);
				}
			}
		} else {
			Logger.debug("AlbumsImageLoader", "loadFromLocalFile - 图片加载失败 " +
					task.getPosition() + " - firstVisibleItem: " + firstVisibleItem + 
							" - lastVisibleItem:" + lastVisibleItem + " " + path);
			notifyFailure(task);
		}
	}
	
	private void generateThumbnail(final BubbleTag task, final String url, final String label, 
			String path, boolean isCompressed) {
		
		Logger.debug("AlbumsImageLoader", "loadFromLocalFileToSmall - 加载大图片，生成缩略图中... " + url);
		// Without available storage the task fails before any decoding.
		if (!StorageUtils.isAvailable()) {
			notifyFailure(task);
			return;
		}
		final long begin = SystemClock.elapsedRealtime();
		Bitmap source = decodeScaledBitmap(url, width, height);
		if (source == null) {
			Logger.info("AlbumsImageLoader", "bitmap is Null : " + url);
			// A path that cannot be decoded marks the task as not loadable.
			task.setLoadable(false);
			Logger.error("AlbumsImageLoader", "loadFromLocalFileToSmall - 图片加载失败 " + url);
			notifyFailure(task);
			return;
		}
		final long t1 = SystemClock.elapsedRealtime();
		
		// The thumbnail is written to the local path at quality 80 before it is cached.
		BitmapUtils.saveToFile(source, path, 80);
		
		final long t2 = SystemClock.elapsedRealtime();
		
		// When the source is marked cached, the new bitmap is only saved and recycled, with no
		// listener callback.
		if (cancelled || isCompressed) {
			source.recycle();
		} else {
			Logger.debug("AlbumsImageLoader", "loadFromLocalFileToSmall - 图片加载成功 生成图片时间:" + 
					(t1 - begin) + " - 保存图片时间:" + (t2 - t1) + "  " + url);
			Bitmap x = imageCache.cacheThumbnail(label, source);
			task.setBitmap(x);
			if (cancelled) {
				source.recycle();
			} else {
				notifySuccess(task);
			}
		}
	}
	
	/**
	 * 取消加载
	 */
	public void cancel() {
		cancelled = true;
	}
	
	/**
	 * 设置大小
	 * @param width 宽
	 * @param height 高
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		
		Logger.info("AlbumsImageLoader", "load Width: " + width);
	}

	@Override
	public void accept(Object data) {
		accept((BubbleTag) data);
	}
	
	public void resume() {
		cancelled = false;
	}

	@Override
	public void accept(BubbleTag tag) {
		// Null tasks and tasks at position 0 are not passed to the base loader.
		if (tag != null && tag.getPosition() != 0) {
			super.accept(tag);
		}
	}

	@Override
	protected void loadTask(BubbleTag task) {
		if (task.extra == null) {
			return;
		}
		// 获取加载参数
		String url = task.getUrl();
		String label;
		if (task.getLabel() != null) {
			label = task.getLabel();
		} else {
			label = url;
		}
		
		boolean local = false;
		boolean compressed = false;
		
		// 获取本地信息
		String path = null;
		if (task.extra != null) {
			LocalSource info = (LocalSource) task.extra;
			path = info.path;
			// A cached source skips the existence check, so local stays false and the thumbnail
			// branch is taken.
			compressed = info.cached;
			if (!compressed) {
				if (path == null) {
					// With no path given, the local path is derived from the url.
					path = ActivityLauncher.localPathOf(url);
				}
				local = new File(path).exists();
			}
		}
		
		// 调用加载
		try {
			if (local) {
				loadFromLocalFile(task, path, label);
			} else {
				generateThumbnail(task, url, label, path, compressed);
			}
		} catch (Exception e) {
			// Any exception in either branch ends in notifyFailure.
			e.printStackTrace();
			notifyFailure(task);
		}
	}

}
