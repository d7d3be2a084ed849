package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.components.ImageLoader;

import java.util.ArrayList;

/**
 * The strip of a game's screenshots; each picture's tag is its Integer position, for the click
 * listener.
 */
public class PicLinearLayout extends HorizontalScrollView {

	private LinearLayout container;
	private OnClickListener clickListener;

	public PicLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setOnPicItemClickListener(OnClickListener listener) {
		clickListener = listener;
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setOnClickListener(listener);
		}
	}

	/** One picture a url, the small shot placeholder until it is loaded. */
	public void setData(ArrayList<String> urls) {
		container.removeAllViews();
		int height = getResources().getDimensionPixelSize(R.dimen.pic_image_height);
		for (int i = 0; i < urls.size(); i++) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setTag(i);
			imageView.setOnClickListener(clickListener);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.bg_shot_small);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height * 2 / 3, height);
			lp.rightMargin = 8;
			container.addView(imageView, lp);
			Drawable d = ImageLoader.getInstance().loadImage(0, urls.get(i), new ImageLoader.ImageLoaderCallbackListener() {
				public void loadImageCompleted(String imageUrl, Drawable drawable) {
					imageView.setImageDrawable(drawable);
				}
			});
			if (d != null) {
				imageView.setImageDrawable(d);
			}
		}
	}
}
