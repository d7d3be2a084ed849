package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solletia.kuaiwan.kb.R;

/**
 * A game's icon on a frame: the default icon until the real one is loaded.
 */
public class GameIconView extends FrameLayout {

	private ImageView imageView;

	public GameIconView(Context context) {
		super(context);
		init(context);
	}

	public GameIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundResource(R.drawable.bg_game_icon);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setIcon(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public void setDefault() {
		imageView.setImageResource(R.drawable.icon);
	}

	/** A loaded icon sits on white. */
	public void setWhiteBg() {
		setBackgroundColor(Color.WHITE);
	}

	public void setTag(String tag) {
		super.setTag(tag);
	}
}
