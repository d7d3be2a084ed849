package com.solletia.kuaiwan.kb.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Popular keywords scattered over the area: feedKeyword collects them, go2Show lays them out as
 * clickable TextViews (animation type 1 grows them in, 2 fades them in), rubKeywords clears.
 */
public class KeywordsFlow extends FrameLayout {

	public static final int MAX = 12;
	public static final int ANIMATION_IN = 1;
	public static final int ANIMATION_OUT = 2;

	private final ArrayList<String> keywords = new ArrayList<String>();
	private OnClickListener itemClickListener;
	private final Random random = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	/** Adds a keyword for the next go2Show; false when MAX are held. */
	public boolean feedKeyword(String keyword) {
		if (keywords.size() >= MAX) {
			return false;
		}
		return keywords.add(keyword);
	}

	public void rubKeywords() {
		keywords.clear();
	}

	public void go2Show(int animType) {
		removeAllViews();
		int rows = Math.max(1, keywords.size());
		for (int i = 0; i < keywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			tv.setTextColor(Color.rgb(40 + random.nextInt(120), 40 + random.nextInt(120), 200));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(5));
			tv.setOnClickListener(itemClickListener);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// rows from top to bottom, alternating sides
			lp.topMargin = (int) (i * 28 * getResources().getDisplayMetrics().density);
			lp.leftMargin = (i % 2 == 0 ? 1 : 3) * Math.max(getWidth(), 240) / 6 + random.nextInt(20);
			addView(tv, lp);
			Animation anim = animType == ANIMATION_IN ? new ScaleAnimation(0, 1, 0, 1) : new AlphaAnimation(0, 1);
			anim.setDuration(400 + 400 * i / rows);
			tv.startAnimation(anim);
		}
		setVisibility(View.VISIBLE);
	}
}
