/*
 * Shows a horizontal strip of photo thumbnails, one inflated row per PhotoInfo, with an optional
 * trailing add-photo row. photoNodes and the container's children share indexes. firstVisible and
 * lastVisible mark which indexes are on screen; they are derived from the scroll offset and a
 * fixed item width, and each change is pushed to PhotoLoader through setVisibleRange. decodeBitmap
 * and updatePhotoView act only for indexes inside that range. decodeBitmap serves a photo from a
 * cache file named by its URL's hash, or queues a download for it. clearBitmaps recycles the
 * loader's cached bitmaps, and clear, recycle and release build on it.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.task.download.DownloadManager;
import com.galmeto.meshow.task.download.DownloadTask;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.imageviewer.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoScroller extends HorizontalScrollView {
	private LinearLayout container;
	/**
	 * Holds one PhotoInfo per photo row. The add-photo row has no entry, so its size can be one
	 * less than the container's child count.
	 */
	ArrayList photoNodes;
	private PhotoLoader loader;
	Context context;
	/**
	 * firstVisible and lastVisible are -1 together when no photo is shown.
	 */
	int firstVisible = -1;
	int lastVisible = -1;
	/**
	 * 93dp in pixels, computed once when the class loads, for example 186 at density 2.
	 */
	private static int itemWidth;
	/**
	 * The visible strip width in pixels, which is the view width minus 14dp. Zero means it is not
	 * known yet.
	 */
	private int paddingWidth;
	/**
	 * Only set to true here, by setPhotoList. deletePhoto uses it to tell the trailing add row
	 * from a photo.
	 */
	boolean hasAddButton;
	private OnClickListener photoClickListener;
	private OnLongClickListener photoLongClickListener;
	static {
		itemWidth = (int) (93 * AppConfig.density);
	}

	Bitmap decodeBitmap(int idx) {
		Bitmap bmp = null;
		if (idx >= firstVisible && idx <= lastVisible) {
			if (idx >= 0 && idx < this.photoNodes.size()) {
				String url = ((PhotoInfo) this.photoNodes.get(idx)).getUrl();
				if (url != null && !url.equals("")
						&& url.startsWith("http://") && UserSession.getInstance().hasSdcard()) {
					String vPath = AppConfig.photoCachePath + url.hashCode();
					File vFile = new File(vPath);
					if (vFile.exists()) {
						// A cache file whose URL is still being downloaded may be incomplete, so
						// it is not decoded yet.
						if (DownloadManager.getInstance().isDownloading(url)) {
							new StringBuilder("the photo is downloading -").append(url);
							return null ;
						}
						try {
							bmp = BitmapFactory.decodeFile(vPath);
						} catch (OutOfMemoryError e) {
							// decoding runs on the loader's thread; the toast goes to the main thread
							loader.handler.post(new Runnable() {
								public void run() {
									DialogUtil.showToast(context,
											R.string.kk_error_oom);
								}
							});
							e.printStackTrace();
							return null;
						}
						if (bmp != null) {
							return bmp ;
						}
						// cached file could not be decoded, download it again
						vFile.delete();
					}
					// Reached when no cache file exists, or after deleting one that would not
					// decode. bmp is still null here, so the caller gets null until the download
					// lands.
					DownloadTask task = new DownloadTask(url, vPath);
					DownloadManager.getInstance().add(task);
				} else {
					new StringBuilder("no sdcard or url error =>").append(url);
				}
			}
		} else {
			new StringBuilder("decodeBitmap but ").append(idx).append(" has scroll out:").append(firstVisible)
					.append("->").append(lastVisible);
		}
		return bmp;
	}

	/**
	 * Does nothing for a null or recycled bitmap, or for an index that has scrolled out, because
	 * that row may now show a different photo.
	 */
	void updatePhotoView(int idx, Bitmap bitmap) {
		new StringBuilder(">>updatePhoto->").append(idx);
		if (bitmap != null && !bitmap.isRecycled()) {
			if (idx >= firstVisible && idx <= lastVisible) {
				View itemView = this.getChildView(idx);
				if (itemView == null) {
					new StringBuilder("updatePhotoView getChild at ").append(idx).append(" == null");
				} else {
					ImageView photoIv = (ImageView) itemView.findViewById(R.id.photo_img);
					if (photoIv != null) {
						photoIv.setImageBitmap(bitmap);
						photoIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.kk_photo_show));
					}
				}
			} else {
				new StringBuilder("updatePhoto but ").append(idx).append(" has scroll out:").append(firstVisible)
						.append("->").append(lastVisible);
			}
		}
	}

	/**
	 * Index -1 or any index past the last child finds no view and is ignored.
	 */
	void setDefaultImage(int idx) {
		new StringBuilder("setDefaultImg->").append(idx);
		View itemView = this.getChildView(idx);
		if (itemView == null) {
			new StringBuilder("setDefaultImg ").append(idx)
					.append(" but view == null");
		} else {
			ImageView photoIv = (ImageView) itemView.findViewById(R.id.photo_img);
			photoIv.setImageResource(R.drawable.kk_default_img);
		}
	}

	final View getChildView(int idx) {
		View child = null;
		if (this.container != null && idx >= 0 && idx < container.getChildCount()) {
			child = this.container.getChildAt(idx);
		} else {
			new StringBuilder("updatePhotoView can't getChild at ").append(idx);
		}

		return child;
	}

	/**
	 * HorizontalScrollView takes a single direct child, so all rows go into this one LinearLayout.
	 * The loader is wired to this view both as its bitmap source and as its update target.
	 */
	private void initContainer() {
		container = new LinearLayout(context);
		addView(container);
		photoNodes = new ArrayList();
		loader = new PhotoLoader(new PhotoBitmapSource(this));
		loader.updateCallback = new PhotoUpdateCallback(this);
	}

	/**
	 * Divides the right edge of the viewport by the item width. With itemWidth 186 and
	 * paddingWidth 692 at scroll 0, 692/186 gives 3, because item 3 (pixels 558 to 744) is partly
	 * shown. An exact multiple such as 744 gives 3 rather than 4, because pixel 744 is where item
	 * 4 starts. The result is clamped to the last photo, which excludes the add row and gives -1
	 * for an empty list.
	 */
	private int computeLastVisibleIndex() {
		int visible = (int) (getScrollX() + paddingWidth);
		if (visible % itemWidth == 0) {
			visible = visible / itemWidth - 1;
		} else {
			visible = visible / itemWidth;
		}
		if (visible >= photoNodes.size()) {
			visible = photoNodes.size() - 1;
		}
		return visible;
	}


	/**
	 * For example, scroll 400 / 186 gives 2. Negative scroll offsets clamp to 0, so the result is
	 * never -1.
	 */
	private int computeFirstVisibleIndex() {
		int sX = this.getScrollX();
		int idx = sX / itemWidth;

		if (idx < 0) {
			idx = 0;
		}

		return idx;
	}

	/**
	 * Visible ImageViews may still point at the bitmaps just recycled, so each visible row is
	 * reset to the default image. Pending handler messages with what 1 are dropped as well.
	 */
	private void clearBitmaps() {
		PhotoLoader vLoader = this.loader;
		Iterator iterator = vLoader.bitmapCache.values().iterator();

		while (iterator.hasNext()) {
			Bitmap bmp = (Bitmap) iterator.next();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}

		vLoader.bitmapCache.clear();
		vLoader.handler.removeMessages(1);

		for (int i = this.firstVisible; i <= this.lastVisible; ++i) {
			this.setDefaultImage(i);
		}
	}

	public final void clear() {
		// Resetting the range first makes the loop in clearBitmaps touch only index -1, which
		// getChildView rejects. Rows about to be removed are therefore not reset.
		lastVisible = firstVisible = -1;
		clearBitmaps();
		if (photoNodes != null) {
			photoNodes.clear();
		}
		container.removeAllViews();
	}

	public final void addPhoto(PhotoInfo node) {
		int photoSize = photoNodes.size();
		int viewCount = container.getChildCount();
		new StringBuilder("viewCount = ").append(viewCount).append("  -- photoSize=").append(photoSize);
		// Acts only when the container has a child beyond the photos, such as the add row. The new
		// row goes at index photoSize, just before it: with 3 photos and the add row, it goes in
		// at 3 and the add row moves to 4.
		if (viewCount > photoSize) {
			new StringBuilder("add photo ").append(photoSize).append(" -> ").append(node);
			photoNodes.add(node);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View itemview = layoutInflater.inflate(R.layout.kk_namecard_photo_item, null);
			View bg = itemview.findViewById(R.id.photoFrame);
			bg.setTag(node);
			bg.setOnClickListener(photoClickListener);
			bg.setOnLongClickListener(photoLongClickListener);
			container.addView(itemview, photoSize);
			// The first photo opens the range at 0..0. Later photos extend lastVisible by one.
			if (lastVisible == -1 && firstVisible == -1) {
				lastVisible = 0;
				firstVisible = 0;
			} else {
				lastVisible++;
			}
			loader.setVisibleRange(firstVisible, lastVisible);

		}
	}

	public final void updatePhotoByUrl(String url) {
		new StringBuilder("updatePhoto->").append(url);
		if (TextUtils.isEmpty(url)) {
			new StringBuilder("updatePhoto but url error->").append(url);
			return;
		}
		int idx = -1;
		// Only visible indexes are searched, and the first match wins. With no visible range the
		// loop does not run.
		for (int i = Math.max(0, firstVisible); i <= lastVisible; i++) {
			PhotoInfo node = (PhotoInfo) photoNodes.get(i);
			if (node != null) {
				if (url.equals(node.getUrl())) {
					idx = i;
					break;
				}
			}
		}
		new StringBuilder("idx=").append(idx);
		if (idx != -1) {
				loader.loadPhoto(idx);
		} else {
			new StringBuilder().append(firstVisible).append("->").append(lastVisible).append(" updatePhoto by url:")
					.append(url).append(" but photo Idx not show currently");
		}
	}

	public final void scrollToEnd() {
		// Aims the viewport's right edge at the container's right edge. smoothScrollTo clamps the
		// target to the scrollable range.
		smoothScrollTo(container.getWidth() - paddingWidth, 0);
	}

	public final void deletePhoto(PhotoInfo node) {
		if (node == null) {
			throw new NullPointerException("PhotoNode null");
		}
		// indexOf matches by equals. The view at the same index is removed, which relies on the
		// photoNodes and child indexes staying aligned.
		int idx = this.photoNodes.indexOf(node);

		if (idx < 0) {
			new StringBuilder("no this photoNode be found in list-").append(idx);
			return;
		}

		this.photoNodes.remove(node);
		this.container.removeViewAt(idx);
		new StringBuilder(">>updateIdx:").append(firstVisible).append("->").append(lastVisible);
		// At the start of the strip: if lastVisible still names a photo, the range stays and the
		// loader is told about the removal. Otherwise the range shrinks by one, and it drops to
		// -1..-1 when the last photo is deleted.
		if (firstVisible == 0) {
			if (lastVisible < photoNodes.size()
					&& photoNodes.get(lastVisible) != null) {
				loader.removePhoto(idx);
				loader.setVisibleRange(firstVisible, lastVisible);
			} else {
				lastVisible--;
				if (lastVisible == -1) {
					firstVisible = -1;
				}
				loader.removePhoto(idx);
			}
		} else {
			// Counts whole items beyond the viewport's right edge. For example, (1500 - 692 - 400)
			// / 186 gives 2.
			int rightPhotoCount = (container.getWidth() - paddingWidth - getScrollX())
					/ itemWidth;
			new StringBuilder("rightPhotoCount = ").append(rightPhotoCount);
			// if there are photos remainning at the right side;
			if (rightPhotoCount > 0) {
				// deleted the last;
				if (rightPhotoCount == 1 && hasAddButton) {
					lastVisible--;
					loader.removePhoto(idx);
				} else {
					loader.removePhoto(idx);
					loader.setVisibleRange(firstVisible, lastVisible);
				}
			} else {
				// The number of whole items that fit in the viewport, for example 692 / 186 = 3.
				// With lastVisible 7 this gives newFirst 5 and newLast 6. Without the add row, the
				// range is left unchanged in this branch.
				int maxShowCount = (int) Math.ceil(paddingWidth / itemWidth);
				new StringBuilder("maxShowCount = ").append(maxShowCount);
				if (hasAddButton) {
					loader.removePhoto(idx);
					int newLast = lastVisible - 1;
					int newFirst = lastVisible - maxShowCount + 1;
					if (newFirst == firstVisible) {
						lastVisible = newLast;
					} else {
						firstVisible = newFirst;
						lastVisible = newLast;
						loader.setVisibleRange(firstVisible, lastVisible);
					}
				}
			}

		}
		new StringBuilder("after deletePhoto =============>:").append(firstVisible).append("->")
				.append(lastVisible);
	}

	/**
	 * Requests a load for every visible index and does nothing when the range is empty.
	 */
	public final void refreshVisible() {
		if (lastVisible != -1 && firstVisible != -1) {
			for (int i = firstVisible; i <= lastVisible; i++) {
				this.loader.loadPhoto(i);
			}
		}

	}

	/**
	 * Frees bitmaps but keeps the photo list and rows, so refreshVisible can load them again.
	 * release also removes rows, drops listeners and empties the list.
	 */
	public final void recycle() {
		clearBitmaps();
	}

	public final void release() {
		clearBitmaps();
		if (container != null) {
			container.removeAllViews();
		}
		photoClickListener = null;
		photoLongClickListener = null;
		if (photoNodes != null) {
			photoNodes.clear();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth is zero until the first layout, so the width is taken from the first measure
		// that sees a non-zero value, and only once. For example, width 720 at density 2 gives
		// 692.
		if (paddingWidth == 0 && this.getWidth() != 0) {
			paddingWidth = (int) (getWidth() - 14 * AppConfig.density);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int newFirstIdx = computeFirstVisibleIndex();
		int newLastIdx = computeLastVisibleIndex();
		// Only an empty list gives -1 for the last index; the first index is never -1. In that
		// case the previous value is kept.
		if (newFirstIdx != -1) {
			firstVisible = newFirstIdx;
		}

		if (newLastIdx != -1) {
			lastVisible = newLastIdx;
		}
		new StringBuilder("onScrollChanged:").append(firstVisible).append("->").append(lastVisible);
		loader.setVisibleRange(firstVisible, lastVisible);
	}

	public void setPhotoCilckListener(OnClickListener listener) {
		photoClickListener = listener;
	}

	/**
	 * Listeners are attached as rows are inflated, so they must be set before this call to reach
	 * the new rows. The list is copied into photoNodes, not kept.
	 */
	public void setPhotoList(ArrayList list, boolean hasAdd) {
		new StringBuilder("setPhotoList-").append(hasAdd).append(",scrollWidth=").append(paddingWidth);
		if (photoNodes != null && photoNodes.size() > 0) {
			photoNodes.clear();
		}
		if (container != null && container.getChildCount() > 0) {
			container.removeAllViews();
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (list != null) {
			photoNodes.addAll(list);
			for(Iterator iterator = list.iterator(); iterator.hasNext();) {
				PhotoInfo node = (PhotoInfo) iterator.next();
				View itemview = layoutInflater.inflate(R.layout.kk_namecard_photo_item, null);
				View bg = itemview.findViewById(R.id.photoFrame);
				bg.setTag(node);
				bg.setOnClickListener(photoClickListener);
				bg.setOnLongClickListener(photoLongClickListener);
				container.addView(itemview);
			}
		}

		// The add row's ImageView gets the photo click listener, but no PhotoInfo tag.
		if (hasAdd) {
			this.hasAddButton = hasAdd;
			View itemView = layoutInflater.inflate(R.layout.kk_namecard_photo_item, null);
			ImageView photoIv = (ImageView) itemView.findViewById(R.id.photo_img);
			photoIv.setImageResource(R.drawable.kk_add_photo_img_pressed);
			photoIv.setOnClickListener(photoClickListener);
			container.addView(itemView);
		}

		// Falls back to the screen width when the view has not been measured yet, so the first
		// visible range can be computed right away.
		if (paddingWidth == 0) {
			paddingWidth = (int) (AppConfig.screenWidth - 14 * AppConfig.density);
		}
		firstVisible = computeFirstVisibleIndex();
		lastVisible = this.computeLastVisibleIndex();
		new StringBuilder("setPhotoList:").append(firstVisible).append("->").append(lastVisible);
		loader.setVisibleRange(firstVisible, lastVisible);
		if (lastVisible != -1 && firstVisible != -1) {
			for (int i = firstVisible; i <= lastVisible; i++) {
				this.loader.loadPhoto(i);
			}
		}
	}

	public void setPhotoLongClickListener(OnLongClickListener listener) {
		photoLongClickListener = listener;
	}

	/**
	 * Every constructor runs initContainer, so the container, the list and the loader exist
	 * however the view is created.
	 */
	public PhotoScroller(Context context) {
		super(context);
		this.context = context;
		initContainer();
	}

	public PhotoScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initContainer();
	}

	public PhotoScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initContainer();
	}
}
