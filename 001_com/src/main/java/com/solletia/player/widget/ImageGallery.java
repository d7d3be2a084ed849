package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solletia.player.core.ad.adwall.AdImageUtils;
import com.solletia.player.core.transfer.util.BitmapLoader;
import com.solletia.player.core.transfer.util.ImageCache;

import java.util.List;

/**
 * 横向滚动的图片预览: 每个地址一张图, 在后台载入。
 */
public class ImageGallery extends HorizontalScrollView {

	private static final int CACHE_SIZE = 8;

	private final LinearLayout strip;
	private final BitmapLoader<String> loader;

	public ImageGallery(Context context) {
		this(context, null);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip);
		loader = new BitmapLoader<String>(context, new ImageCache<String>(context, "ImageGallery", CACHE_SIZE)) {
			@Override
			public Bitmap loadBitmap(String url) {
				return AdImageUtils.decodeBitmap(url);
			}
		};
	}

	/** 显示这些地址的图片, 替换原有的 */
	public void setImages(List<String> urls) {
		strip.removeAllViews();
		if (urls == null) {
			return;
		}
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (String url : urls) {
			ImageView image = new ImageView(getContext());
			image.setAdjustViewBounds(true);
			image.setPadding(pad, 0, pad, 0);
			strip.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			loader.loadImage(url, image);
		}
	}

	/** 移除图片 */
	public void release() {
		strip.removeAllViews();
	}
}
