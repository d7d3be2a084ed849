/*
 * Shows a row of pictures in an inflated container. The constructor inflates the layout and fills
 * the container with five placeholder slots. loadImages clears the container and adds one
 * ImageView per URL, each showing the placeholder until the loader fills it. Each slot is tagged
 * with its index and gets the click listener held when the slot is created.
 */
package com.solletia.game.kuaiwan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solletia.game.DrawableRes;
import com.solletia.game.IdRes;
import com.solletia.game.LayoutRes;
import com.solletia.game.bitmapcache.GameImageLoader;
import com.solletia.game.bitmapcache.ScreenConfig;

import java.util.ArrayList;

public class PicLinearLayout extends LinearLayout{

	private Context context = null;
	
	private LinearLayout container = null;
	
	private Drawable placeholder = null;
	
	/**
	 * Slot width in pixels, e.g. 280 at density 2.0.
	 */
	private int itemWidth = (int)(140 * ScreenConfig.density);
	
	/**
	 * Size handed to the loader, e.g. 300 px at density 1.5.
	 */
	private int imageSize = (int)(200 * ScreenConfig.density);
	
	private
    OnClickListener clickListener;
	
	public PicLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		placeholder = this.context.getResources().getDrawable(DrawableRes.pic_default);
		initViews();
		addPlaceholders();
	}
	
	private void initViews(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(LayoutRes.pic_linear_layout, null);
		addView(view);
		container = (LinearLayout)view.findViewById(IdRes.pic_container);
	}
	
	public void addPlaceholders(){
		container.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				itemWidth, LayoutParams.FILL_PARENT);
		// The 15 px margin is not scaled by density.
		lp.leftMargin = 15;
		for(int i = 0; i < 5; i++){
			ImageView imageView = new ImageView(context);
			imageView.setOnClickListener(clickListener);
			// The tag is the slot index, 0 to 4, readable from the clicked view.
			imageView.setTag(i);
			imageView.setBackgroundDrawable(placeholder);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(lp);
			container.addView(imageView);
		}
	}
	
	public void loadImages(GameImageLoader loader, ArrayList<String> url){
		ImageView imageView = null;
		// Clearing first makes a repeated call replace the row instead of appending to it; an
		// empty list leaves the row empty.
		container.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 15;
		for(int i = 0; i < url.size(); i++){
			imageView = new ImageView(context);
			imageView.setOnClickListener(clickListener);
			imageView.setTag(i);
			imageView.setLayoutParams(lp);
			imageView.setImageDrawable(placeholder);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loader.loadImage(url.get(i), imageView, imageSize);
			container.addView(imageView);
		}
	}
}
