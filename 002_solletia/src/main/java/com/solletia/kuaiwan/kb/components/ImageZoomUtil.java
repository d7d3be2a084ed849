/*
 * Scales drawables to a target height on a five-thread pool and delivers each result through a
 * Handler, caching results in two tiers. An access-ordered map holds up to 30 entries; past that,
 * the least recently used one is demoted into a soft-reference map the garbage collector may
 * clear. The Handler binds to the Looper of the thread making the first getInstance call, which
 * must have one and receives every callback.
 */
package com.solletia.kuaiwan.kb.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageZoomUtil {
	private static ImageZoomUtil mInstance = null;
	private static final Object syncObject = new Object();

	private ExecutorService executorService;

	// 软引用，当内存需求很大时可以直接回收
	private HashMap<Object, SoftReference<Drawable>> imageCacheLeastUsed;
	// 最常使用缓存对象
	private LinkedHashMap<Object, Drawable> imageCacheMostUsed;

	private Handler mHandler = new Handler();

	private final int MOST_USED_CACHE_CAPACITY = 30; // 最常使用缓存的限制
	private final float DEFAULT_LOAD_FACTOR = 0.75f; // 负载因子
	private ImageZoomUtil() {
		executorService = Executors.newFixedThreadPool(5);
		imageCacheLeastUsed = new HashMap<Object, SoftReference<Drawable>>(
				MOST_USED_CACHE_CAPACITY);
		// Passing true orders entries by access, so gets and puts move a key to the end and the
		// eldest is the least recently used.
		imageCacheMostUsed = new LinkedHashMap<Object, Drawable>(
				MOST_USED_CACHE_CAPACITY, DEFAULT_LOAD_FACTOR, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<Object, Drawable> eldest) {
				// 当长度大于最常使用缓存的限制时，移除最少使用的元素到最少使用缓存
				boolean r = false;
				int size = size();
				// Runs after each put: the 31st distinct key demotes the eldest to the soft map,
				// and returning true removes it here, keeping the size at 30.
				if (size > MOST_USED_CACHE_CAPACITY) {
					LogUtil.i("removeEldestEntry", "size=" + size
							+ ", remove key=" + eldest.getKey());
					// Runs under the most-used map's lock, nesting this lock inside it; lookups
					// take the two locks one after the other, never in reverse.
					synchronized (imageCacheLeastUsed) {
						imageCacheLeastUsed.put(eldest.getKey(),
								new SoftReference<Drawable>(eldest.getValue()));
					}
					r = true;
				}
				return r;
			}
		};
	}

	public static ImageZoomUtil getInstance() {
		synchronized (syncObject) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new ImageZoomUtil();
		}

		return mInstance;
	}

	public interface ImageZoomUtilCallbackListener {

		/**
		 * 当图片缩放完成后执行
		 * 
		 * @param viewTag
		 * @param drawable
		 */
		public void onZoomCompleted(String viewTag, Drawable drawable);
	}

    /**
     * A cache hit is returned at once; on a miss this returns null and scales on the pool, later
     * calling listener with viewTag on the Handler's thread.
     */
    public Drawable zoom(final String viewTag, final Drawable originalDrawable, final int toWidth, final int toHeight, final ImageZoomUtilCallbackListener listener){

   	 Drawable drawable = loadImageDataFromCache(originalDrawable);
        if(drawable==null){
       	 
       	executorService.submit(new Runnable() {
			 final Drawable srcDrawable = originalDrawable;
			 final int w = toWidth;
			 final int h = toHeight;
            @Override
            public void run() {
           	 final Drawable drawble = zoomDrawable(srcDrawable, w, h);
            	if (drawble != null) {
               	 saveImageToCache(viewTag, drawble);
            	}
           	 
           	 // Posting runs listener on the thread that created the instance, not on a pool
           	 // thread.
           	 mHandler.post(new Runnable() {
            		 final Drawable drawable = drawble;      		
            		 @Override
						public void run() {
							listener.onZoomCompleted(viewTag, drawable);
						}
					});
            }
           });
        }
        
        return drawable;
   }
	/**
	 * 保存图片数据到缓存中
	 * 
	 * @param imageUrl
	 * @param drawable
	 */
	private void saveImageToCache(String imageUrl, Drawable drawable) {
		synchronized (imageCacheMostUsed) {
			imageCacheMostUsed.put(imageUrl, drawable);
		}
	}

	/**
	 * 从缓存中加载图片数据
	 * 
	 * @param major
	 */
	private Drawable loadImageDataFromCache(Drawable major) {
		Drawable drawable = null;
		// 首先从最常缓存图片映射中获取数据
		synchronized (imageCacheMostUsed) {
			// Remove-then-put re-inserts the hit as the newest entry, so it is the last to be
			// demoted.
			if (imageCacheMostUsed.containsKey(major)) {
				drawable = imageCacheMostUsed.get(major);
				imageCacheMostUsed.remove(major); // 从最常缓存移除
				imageCacheMostUsed.put(major, drawable); // 移动到顶部
				return drawable;
			}
		}
		// 如果最常缓存图片映射中拿不到，就到最少使用缓存中获取
		synchronized (imageCacheLeastUsed) {
			if (imageCacheLeastUsed.containsKey(major)) {
				SoftReference<Drawable> imageCache = imageCacheLeastUsed
						.get(major);
				drawable = imageCache.get();
				// 如果引用所指对象已被回收，则从软引用缓存中移除
				if (drawable == null) {
					// A cleared reference leaves its key behind, so the key is dropped and null
					// returned, which sends zoom on to rescale.
					imageCacheLeastUsed.remove(major);
				}
			}
		}
		return drawable;
	}
	
	/**
	 * 按高度比例等比缩放Drawable
	 * 
	 * @param drawable
	 * @return
	 */
	static Drawable zoomDrawable(Drawable drawable, int w, int h) {

		// One factor from the target height scales both axes: a 200x100 drawable with h = 50 gets
		// 0.5 and becomes 100x50.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap oldbmp = drawableToBitmap(drawable); // drawable转换成bitmap
		Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
		float scaleHeight = ((float) h / height); // 计算缩放比例
		float scaleWidth = scaleHeight; // 宽度使用与高度相同的比例
		matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
				true); // 建立新的bitmap，其内容是对原bitmap的缩放后的图
		return new BitmapDrawable(newbmp); // 把bitmap转换成drawable并返回
	}
	
	/**
	 * Opaque drawables get RGB_565 at 2 bytes per pixel, others ARGB_8888 at 4 to keep alpha; a
	 * drawable without an intrinsic size reports -1, which createBitmap rejects.
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must equal the bitmap size, or draw paints at whatever size the drawable last
		// had.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
