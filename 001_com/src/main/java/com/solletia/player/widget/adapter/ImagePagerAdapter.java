/*
 * Pages through a list of image paths, one inflated item per page, loading bitmaps through a
 * BubbleTagPool backed by a FileImageLoader that shares the adapter's BitmapCache. instantiateItem
 * either shows a cached bitmap at once or submits a load task. The pool's callbacks reach
 * onBitmapLoaded or postLoadError, which post view updates through the handler. A pending scale,
 * focus point and position let a zoom state be restored on one page when its bitmap arrives.
 * setCurrentIndex must come before onPageChanged.
 */
package com.solletia.player.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.R;
import com.solletia.player.core.BitmapLoader;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.image.BitmapCache;
import com.solletia.player.core.log.image.BubbleAdapterCallback;
import com.solletia.player.core.log.image.BubbleTag;
import com.solletia.player.core.log.image.BubbleTagPool;
import com.solletia.player.widget.DragListener;
import com.solletia.player.widget.GalleryViewPager;
import com.solletia.player.widget.ScaleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览器Adapter.
 */
public class ImagePagerAdapter extends PagerAdapter implements BubbleAdapterCallback {

	private final String tag = "ImagePagerAdapter";

	private LayoutInflater inflater;

	/** 图片地址对应的加载任务 */
	private Map<String, BubbleTag> taskMap;

	/** 图片队列管理 */
	private BubbleTagPool<BubbleTag> taskQueue;

	private FileImageLoader loader;

	/** 预览Item的ViewGroup */
	ViewPager viewPager;

	/** 图片链接地址列表 */
	private List<String> imageUrls;
	
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the adapter;
	 * all view updates after a load run there.
	 */
	Handler handler;

	/** 待加载的图片的Offset */
	int pendingPosition;

	/** 待加载的图片的缩放系数 */
	float pendingScale;

	/** 待加载的图片的聚焦坐标 */
	PointF pendingPoint;

	DragListener scaleListener;

	private int currentIndex = 0;

	private int previousIndex = 0;

	BitmapCache bitmapCache;

	public ImagePagerAdapter(Context context, DragListener dragListener) {
		// -1.0f marks that no zoom scale is waiting to be restored.
		this.pendingScale = -1.0f;
		this.scaleListener = dragListener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		taskMap = new HashMap<String, BubbleTag>();

		bitmapCache = new BitmapCache();

		taskQueue = new BubbleTagPool<BubbleTag>();
		taskQueue.setCallback(this);
		loader = new FileImageLoader(bitmapCache);

		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Thumbnails are decoded with the screen width in pixels as their size.
		loader.setThumbnailSize(dm.widthPixels);
		taskQueue.setLoader(loader);

		handler = new Handler();
		// Starts true so the first page to finish loading at pendingPosition can take the pending
		// zoom state.
		pendingLoad = true;
	}
	
	/**
	 * Returns the current path first, then the previous and next ones when they exist; with five
	 * paths, offset 0 gives paths 0 and 1, and offset 2 gives 2, 1 and 3.
	 */
	private List<String> getAdjacentUrls(int offset) {
		List<String> urls = new ArrayList<String>();
		urls.add(imageUrls.get(offset));
		if (offset > 0) {
			urls.add(imageUrls.get(offset - 1));
		}
		if (offset < imageUrls.size() - 1) {
			urls.add(imageUrls.get(offset + 1));
		}
		return urls;
	}

	private void preloadAdjacent() {
		final List<String> urls = getAdjacentUrls(currentIndex);
		bitmapCache.preload(urls);
	}

	/**
	 * 获取当前图片的缩放系数
	 *
	 * @return 缩放系数
	 */
	public float getCurrentScale() {
		final ScaleImageView view = getCurrentView();
		if (view == null) return -1.0f;

		view.prepareMatrix();
		return view.getScale();
	}

	public void setPendingScale(float scale) {
		pendingScale = scale;
	}

	public void setPendingPosition(int offset) {
		pendingPosition = offset;
	}

	public void setPendingPoint(PointF p) {
		pendingPoint = p;
	}

	/**
	 * 设置图片解码器
	 * @param decoder 解码器
	 */
	public void setBitmapDecoder(BitmapLoader decoder) {
		loader.setDecoder(decoder);
	}

	public void onBitmapLoaded(final BubbleTag bubble) {
		final Bitmap bitmap = bubble.getBitmap();
		if (bitmap == null) {
			postLoadError(bubble);
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {

					final int position = bubble.getPosition();
					// Items are tagged with their Integer position in instantiateItem, so this
					// finds the page only while it is still attached.
					final View v = viewPager.findViewWithTag(position);
					if (v == null) {
						// The page was removed before the bitmap arrived, so the bitmap is dropped
						// from the cache and from the task.
						final String url = bubble.getUrl();
						bitmapCache.remove(url);
						bubble.setBitmap(null);
					} else {
						v.findViewById(R.id.item_progress).setVisibility(View.GONE);
						final ScaleImageView view = (ScaleImageView) v.findViewById(R.id.item_image);
						view.setVisibility(View.VISIBLE);
						view.setImageBitmap(bitmap);
						view.setDragListener(scaleListener);
						
						if (pendingLoad && pendingPosition == position) {
							// The pending scale and point are applied once and then cleared, so
							// later loads of the same page keep their default zoom.
							if (pendingScale != -1.0f || pendingPoint != null) {
								view.setScale(pendingScale);
								view.setFocusPoint(pendingPoint);
								
								pendingScale = -1.0f;
								pendingPoint = null;
							}
						}
						
						// pendingLoad ends after the first load at pendingPosition, even when
						// there was no scale or point to apply.
						if (pendingLoad && pendingPosition == position) {
							pendingLoad = false;
						}
					}
				}
			});

			// Neighbour preloading from this callback starts only once the cache holds more than
			// three bitmaps.
			if (bitmapCache.size() > 3) {
				preloadAdjacent();
			}
		}
	}

	@Override
	public void onLoadFailed(Object data) {
		postLoadError((BubbleTag) data);
	}

	public void setImageUrls(List<String> urls) {
		imageUrls = urls;
	}

	/**
	 * 设置当前加载的图片序号
	 *
	 * @param index 序号
	 */
	public void setCurrentIndex(int index) {
		previousIndex = currentIndex;
		currentIndex = index;
	}

	public void postLoadError(final BubbleTag bubble) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				final int position = bubble.getPosition();
				// A failed load at the pending position also ends pendingLoad, so no later load
				// applies the zoom state.
				if (pendingLoad && pendingPosition == position) {
					pendingLoad = false;
				}
				final View v = viewPager.findViewWithTag(position);
				if (v != null) {
					v.findViewById(R.id.item_progress).setVisibility(View.GONE);
					final ScaleImageView view = (ScaleImageView) v.findViewById(R.id.item_image);
					view.setVisibility(View.VISIBLE);
					view.setDragListener(null);
					Logger.error(tag, "onError: R.drawable.image_error");
					view.setImageResource(R.drawable.photo_image_error);
				}
			}
		});
	}

	@Override
	public void onLoadFinished(Object data) {
		onBitmapLoaded((BubbleTag) data);
	}

	public float[] getCurrentImageSize() {
		final ScaleImageView view = getCurrentView();
		if (view == null) return null;

		view.prepareMatrix();
		view.refreshBounds();

		return new float[] { view.getImageWidth(), view.getImageHeight() };
	}

	public ScaleImageView getCurrentView() {
		// Reads the view that setPrimaryItem last stored on the GalleryViewPager; null before any
		// container has been seen.
		return viewPager == null ? null : ((GalleryViewPager) viewPager).currentView;
	}

	/** 是否正在等待加载 */
	boolean pendingLoad;

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		final View itemView = inflater.inflate(R.layout.photo_gallery_item, null);
		itemView.setTag(position);
		// The first container seen is kept as viewPager; the load callbacks search it for pages by
		// tag.
		if (viewPager == null) {
			viewPager = (ViewPager) container;
		}

		final String url = imageUrls.get(position);
		final Bitmap bitmap = bitmapCache.get(url);
		// A cached bitmap that has been recycled counts as missing and is loaded again.
		if (bitmap == null || bitmap.isRecycled()) {
			// One task per path is kept in taskMap and resubmitted whenever that page is rebuilt.
			BubbleTag bubble = taskMap.get(url);
			if (bubble == null) {
				bubble = new BubbleTag();
				bubble.setUrl(url);
				bubble.setLabel(url);
				bubble.setPosition(position);
				taskMap.put(url, bubble);
			}
			// FileImageLoader ignores tasks whose extra is null, so an empty string is set before
			// each submit.
			bubble.extra = "";
			taskQueue.submit(bubble);
			taskQueue.execute();
		} else {
			itemView.findViewById(R.id.item_progress).setVisibility(View.GONE);
			final ScaleImageView view = (ScaleImageView) itemView.findViewById(R.id.item_image);
			view.setVisibility(View.VISIBLE);
			view.setImageBitmap(bitmap);
			view.setDragListener(scaleListener);
		}
		Logger.info(tag, "load :" + url);
		viewPager.addView(itemView, 0);
		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * 完成滑动切换的回调方法
	 * @param position 进入页的位置
	 */
	public void onPageChanged(final int position) {

		// The indexes differ only after setCurrentIndex moved currentIndex; the old page's zoom is
		// reset, previousIndex catches up, neighbours are preloaded and any pending zoom state is
		// discarded.
		if (currentIndex != previousIndex) {
			View v  = viewPager.findViewWithTag(previousIndex);
			if (v != null) {
				ScaleImageView last = (ScaleImageView) v.findViewById(R.id.item_image);
				last.reset();
			}

			previousIndex = currentIndex;
			preloadAdjacent();

			pendingLoad = false;
		}
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		final View item = (View) object;
		final ScaleImageView view = (ScaleImageView) item.findViewById(R.id.item_image);
		
		final GalleryViewPager vgp = (GalleryViewPager) container;
		// Stores the primary page's image view for getCurrentView, getCurrentScale and
		// getCurrentImageSize.
		vgp.currentView = view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	public boolean isLoadable(BubbleTag tag) {
		return true;
	}

	@Override
	public boolean shouldLoad(Object data) {
		return isLoadable((BubbleTag) data);
	}

	/**
	 * 获取指定序号的图片地址
	 * @param offset 图片序号
	 * @return 图片地址
	 */
	public String getUrl(int offset) {
		return imageUrls == null ? null : imageUrls.get(offset);
	}

	/**
	 * 释放资源.
	 */
	public void release() {
		// Clears the cache and the path list, so getCount returns 0 afterwards.
		pendingLoad = false;
		bitmapCache.clear();
		imageUrls = null;
	}

}
